/*
 * Lets the user switch three notification flags for one relative and saves them when the user
 * leaves the screen. The start helper passes the relative and its list position as intent extras.
 * onCreate binds the views, copies the flags from the extras, and sets the switches to match. On
 * back press, the screen closes at once when nothing changed. If a flag changed, it sends the new
 * flags to the server; after a success it updates the local database and posts a
 * RelativeChangedEvent, and after an error it closes the screen without saving locally.
 */
package cn.evlalia.core.ui.setting.relative;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.RelativeDao;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.model.event.RelativeChangedEvent;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改亲友的通知设置
 */

public class MyRelativeNotificationActivity extends BaseActivity {

    /**
     * These four fields are filled by ButterKnife.bind in onCreate and set to null by unbind in
     * onDestroy, so they must not be used outside that span.
     */
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.cb_review_notify)
    SwitchButton mCbReviewNotify;
    @BindView(R.id.cb_mas_notify)
    SwitchButton mCbMasNotify;
    @BindView(R.id.cb_pushplan_notify)
    SwitchButton mCbPushplanNotify;

    private UserRelativeBean relativeInfo;
    /**
     * List position of the relative, passed back through RelativeChangedEvent after a successful
     * save; it is 0 when the extra is missing.
     */
    private int position;
    /**
     * The three flags below are a snapshot of the values when the screen opened; they are never
     * updated, and onBackPressed compares the switches against them to find out whether anything
     * changed.
     */
    private boolean reviewNotify;
    private boolean masNotify;
    private boolean pushPlanNotify;
    private Unbinder unbinder;
    /**
     * Set once a save request is sent, so more back presses during the request are ignored instead
     * of sending the request again.
     */
    private boolean saving;

    /**
     * The keys used here must match the ones read in loadIntentData.
     */
    public static void start(Context context, UserRelativeBean relativeInfo, int position) {
        Intent intent = new Intent(context, MyRelativeNotificationActivity.class);
        intent.putExtra("extra_relative_info", relativeInfo);
        intent.putExtra("extra_relative_position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_relative_notification);
        // Binding has to come first because initViews uses the bound views, and loadIntentData has
        // to run before initViews because the switches are set from the flags it reads.
        unbinder = ButterKnife.bind(this);

        loadIntentData();

        initViews();
    }

    private void loadIntentData() {
        // When there is no relative extra, relativeInfo stays null and the three flags keep their
        // default false.
        position = getIntent().getIntExtra("extra_relative_position", 0);
        relativeInfo = (UserRelativeBean) getIntent().getSerializableExtra("extra_relative_info");
        if (relativeInfo != null) {
            // A null Boolean from the bean counts as off, so a relative with no saved value shows
            // an unchecked switch.
            reviewNotify = (relativeInfo.getReviewNotify() != null && relativeInfo.getReviewNotify());
            masNotify = (relativeInfo.getMasNotify() != null && relativeInfo.getMasNotify());
            pushPlanNotify = (relativeInfo.getPushPlanNotify() != null && relativeInfo.getPushPlanNotify());
        }
    }

    private void initViews() {
        mTlTitleView.setTitle(getString(R.string.user_relative_choose_notification));
        // The right side of the title bar is found inside the TitleLayout by id and turned into a
        // help button with an icon, a label and a click handler.
        LinearLayout right = (LinearLayout) mTlTitleView.findViewById(R.id.ll_title_right);
        ImageView ivRight = (ImageView) mTlTitleView.findViewById(R.id.iv_right);
        TextView tvRight = (TextView) mTlTitleView.findViewById(R.id.tv_right);
        ivRight.setImageResource(R.drawable.primary_title_info);
        tvRight.setText(getString(R.string.user_relative_notification_img));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to VdsAgent before the dialog is shown.
                VdsAgent.onClick(this, view);
                // The help lines go to the dialog as plain text (DialogUtils takes Strings). Every
                // string must be at least five characters long, or setSpan throws.
                CharSequence text1 = highlightText(getString(R.string.user_relative_notification1), 0, 5);
                CharSequence text2 = highlightText(getString(R.string.user_relative_notification2), 0, 5);
                CharSequence text3 = highlightText(getString(R.string.user_relative_notification3), 0, 5);
                DialogUtils.showDialog(context,
                        getString(R.string.user_relative_notification_title),
                        text1.toString(), text2.toString(), text3.toString(),
                        getString(R.string.know));

            }
        });
        // Setting the switches to the snapshot values is what makes the unchanged check in
        // onBackPressed pass when the user toggles nothing.
        mCbReviewNotify.setChecked(reviewNotify);
        mCbMasNotify.setChecked(masNotify);
        mCbPushplanNotify.setChecked(pushPlanNotify);
    }

    /**
     * Returns text with characters from s up to but not including e set in bold; for example, s =
     * 0 and e = 5 on a seven-character string bolds the first five characters and leaves the last
     * two plain.
     */
    private CharSequence highlightText(String text, int s, int e) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        style.append(text);
        // The span is applied after the append, so s and e refer to positions inside text.
        style.setSpan(new StyleSpan(Typeface.BOLD), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    @Override
    public void onBackPressed() {
        // Without a relative there is nothing to save, so the screen closes normally.
        if (relativeInfo == null) {
            super.onBackPressed();
            return;
        }
        // The screen closes without a request when all three switches match the values loaded at
        // open.
        if (reviewNotify == mCbReviewNotify.isChecked()
                && masNotify == mCbMasNotify.isChecked()
                && pushPlanNotify == mCbPushplanNotify.isChecked()) {
            super.onBackPressed();
            return;
        }

        if (saving) {
            return;
        }
        saving = true;
        // The new bean carries only the three flags, so the JSON body holds just those values for
        // the server and for the local update.
        final UserRelativeBean newRelativeBean = new UserRelativeBean();
        newRelativeBean.setReviewNotify(mCbReviewNotify.isChecked());
        newRelativeBean.setMasNotify(mCbMasNotify.isChecked());
        newRelativeBean.setPushPlanNotify(mCbPushplanNotify.isChecked());
        String body = new Gson().toJson(newRelativeBean);
        // The relative id is added as the last path segment; for example, id 42 gives
        // RELATIVE_UPDATE_URL followed by "/42".
        OkHttpManager.getInstance()
                .url(ApiUrls.RELATIVE_UPDATE_URL + "/" + relativeInfo.getRelativeId())
                .json(body)
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onSuccess(String result, int id) {
                        // The local row and the event use the same flag-only bean and stored
                        // position, so listeners can refresh the relative at that position.
                        RelativeDao.updateRelative(relativeInfo.getRelativeId(), newRelativeBean);
                        EventBus.getDefault().post(new RelativeChangedEvent(position));
                        // The qualified super call leaves the screen through the base class,
                        // skipping this override and its change check.
                        MyRelativeNotificationActivity.super.onBackPressed();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // After the callback's own error handling, the screen still closes, so
                        // changes that failed to save are dropped without a retry.
                        super.onError(code, message);
                        MyRelativeNotificationActivity.super.onBackPressed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields.
        unbinder.unbind();
    }
}
