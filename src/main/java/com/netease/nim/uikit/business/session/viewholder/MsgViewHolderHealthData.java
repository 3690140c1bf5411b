/*
 * Shows an uploaded health reading as a card with either a blood-pressure section or a blood-sugar
 * section. bindContentView chooses the section from the attachment type. It shows one section,
 * hides the other, sets the matching title, and fills the time and values from the attached
 * HealthDataBean. For blood sugar, getSugarType turns the reading's type code into a bracketed
 * label. Tapping the item posts a RequestHealthDataEvent on the default EventBus, and
 * inflateContentView must have found every view before binding writes to it.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.HealthDataBean;
import com.netease.nim.uikit.business.session.event.RequestHealthDataEvent;
import com.netease.nim.uikit.business.session.ext.UploadHealthDataAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderHealthData extends MsgViewHolderBase {
    private TextView tvUploadTitle;
    private TextView tvUploadTime;
    private LinearLayout llBlood;
    private TextView tvBlood;
    private TextView tvHeart;

    private LinearLayout llSugar;
    private TextView tvSugar;
    private TextView tvSugarType;

    public MsgViewHolderHealthData(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_health_data;
    }

    @Override
    protected void inflateContentView() {
        tvUploadTitle = (TextView) findViewById(R.id.nim_tv_upload_title);
        tvUploadTime = (TextView) findViewById(R.id.nim_tv_upload_time);
        tvBlood = (TextView) findViewById(R.id.nim_tv_blood);
        tvHeart = (TextView) findViewById(R.id.nim_tv_heart);

        tvSugar = (TextView) findViewById(R.id.nim_tv_sugar);
        tvSugarType = (TextView) findViewById(R.id.nim_tv_sugar_type);

        // Both section containers are switched on every bind. Each branch sets one to VISIBLE and
        // the other to GONE, so a reused holder never shows both.
        llBlood = (LinearLayout) findViewById(R.id.ll_health_blood);
        llSugar = (LinearLayout) findViewById(R.id.ll_health_sugar);
    }

    @Override
    protected void onItemClick() {
        // A new RequestHealthDataEvent is posted to the default EventBus on each tap. Whoever
        // subscribes handles it, and nothing comes back to this holder.
        EventBus.getDefault().post(new RequestHealthDataEvent());

    }

    @Override
    protected void bindContentView() {
        UploadHealthDataAttachment attachment = (UploadHealthDataAttachment) message.getAttachment();
        // If the attachment is null, nothing is changed, so visibility and texts stay as they were
        // last bound.
        if (attachment != null) {


            Dlog.e(new Gson().toJson(attachment));

            HealthDataBean healthBean = attachment.getHealthBean();
            // TextUtils.equals is null-safe. Only the exact string "BLOOD_PRESSURE" picks this
            // branch, and a null or any other type falls to the sugar branch.
            if(TextUtils.equals(attachment.getType(), "BLOOD_PRESSURE")) {
                llBlood.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llBlood, View.VISIBLE);
                llSugar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llSugar, View.GONE);
                tvUploadTitle.setText(context.getResources().getString(R.string.upload_blood));

                // If healthBean is null, only the title and visibility are updated, and the time
                // and value views keep their earlier text.
                if(healthBean!=null)
                {
                    // Blood pressure times include hours and minutes, while the sugar branch below
                    // formats the date only.
                    tvUploadTime.setText(TimeUtil.getDateString(healthBean.getMeasuredAt(),"yyyy-MM-dd HH:mm"));
                    // High and low are joined with a slash, so high 120 and low 80 give "120/80".
                    String bloodString = healthBean.getHigh()+"/"+healthBean.getLow();
                    tvBlood.setText(bloodString);
                    tvHeart.setText(healthBean.getHeartRate());
                }
            }
            else
            {
                llBlood.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llBlood, View.GONE);
                llSugar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llSugar, View.VISIBLE);
                tvUploadTitle.setText(context.getResources().getString(R.string.upload_sugar));
                if(healthBean!=null)
                {
                    tvUploadTime.setText(TimeUtil.getDateString(healthBean.getMeasuredAt(),"yyyy-MM-dd"));
                    tvSugar.setText(healthBean.getValue());
                    tvSugarType.setText(getSugarType(healthBean.getType()));
                }
            }


        }


    }

    /**
     * A null or empty type returns "" straight away. Otherwise the code searches sugarTypes in
     * order and returns the name at the same index, wrapped in parentheses. For example,
     * "GLU_AFTER_LUNCH" matches index 3 and returns "(" + sugarTypeNames[3] + ")". An unknown code
     * returns "".
     */
    private String getSugarType(String type)
    {
        if(TextUtils.isEmpty(type)) {
            return ""; }
        String[] sugarTypes = {
                "GLU_BEFORE_BREAKFAST",
                "GLU_AFTER_BREAKFAST",
                "GLU_BEFORE_LUNCH",
                "GLU_AFTER_LUNCH",
                "GLU_BEFORE_DINNER",
                "GLU_AFTER_DINNER",
                "GLU_BEFORE_SLEEP"};
        // This array is parallel to sugarTypes by index. A code added there needs a name at the
        // same position here, or it will show the wrong label or index past the end.
        String[] sugarTypeNames={"空腹","早餐后","午餐前","午餐后","晚餐前","晚餐后","睡前"};

        for (int i=0;i<sugarTypes.length;i++)
        {
            if(TextUtils.equals(sugarTypes[i], type))
               return "("+sugarTypeNames[i]+")";
        }


       return "";
    }



    @Override
    protected boolean isMiddleItem() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }


    /**
     * This class overrides rightBackground rather than leftBackground, returning 0.
     */
    @Override
    protected int rightBackground() {
        return 0;
    }
}
