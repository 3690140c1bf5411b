package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * One row of the chat list: the frame every message kind shares (time label, avatar on the
 * sender's side, sender name, sending and failed marks, bubble) around the content view a
 * subclass inflates and fills. Middle items (notices) span the row without avatar or bubble.
 */
public abstract class MsgViewHolderBase extends BaseMultiItemFetchLoadAdapter.ItemBinder<IMMessage> {

    /** A time label is shown when a message comes this long after the previous one. */
    private static final long TIME_LABEL_GAP = 5 * 60 * 1000;

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected final Context context;
    /** The message being shown. */
    protected IMMessage message;
    protected View view;

    private TextView timeText;
    private LinearLayout bodyLayout;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private LinearLayout contentWrap;
    private TextView nameText;
    private ProgressBar progressBar;
    private ImageView alertView;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getContext();
    }

    /** The layout of this kind's content. */
    protected abstract int getContentResId();

    /** Finds the content's views (once per row view). */
    protected abstract void inflateContentView();

    /** Shows the current message in the content's views. */
    protected abstract void bindContentView();

    /** Whether the sender's avatar is shown beside the content. */
    protected boolean isShowHeadImage() {
        return true;
    }

    /** Whether the content spans the row in the middle (notices), without avatar or bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** The bubble of a received message; 0 for none. */
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    /** The bubble of a sent message; 0 for none. */
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    /** A tap on the content. */
    protected void onItemClick() {
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    @Override
    protected View createView(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        timeText = view.findViewById(R.id.message_item_time);
        bodyLayout = view.findViewById(R.id.message_item_body);
        avatarLeft = view.findViewById(R.id.message_item_portrait_left);
        avatarRight = view.findViewById(R.id.message_item_portrait_right);
        contentWrap = view.findViewById(R.id.message_item_content_wrap);
        nameText = view.findViewById(R.id.message_item_nickname);
        progressBar = view.findViewById(R.id.message_item_progress);
        alertView = view.findViewById(R.id.message_item_alert);
        contentContainer = view.findViewById(R.id.message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        contentContainer.setOnClickListener(v -> onItemClick());
        return view;
    }

    @Override
    protected void bind(IMMessage item, int position) {
        message = item;
        bindTime(position);
        bindFrame();
        bindContentView();
    }

    private void bindTime(int position) {
        IMMessage previous = position > 0 ? (IMMessage) adapter.getItem(position - 1) : null;
        boolean show = previous == null || message.getTime() - previous.getTime() >= TIME_LABEL_GAP;
        timeText.setVisibility(show && message.getTime() > 0 ? View.VISIBLE : View.GONE);
        timeText.setText(TimeUtil.getTimeShowString(message.getTime()));
    }

    private void bindFrame() {
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        bodyLayout.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentWrap.getLayoutParams();
        lp.width = middle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        contentWrap.setLayoutParams(lp);
        contentWrap.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);

        boolean showHead = !middle && isShowHeadImage();
        avatarLeft.setVisibility(showHead && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(showHead && !received ? View.VISIBLE : View.GONE);
        if (showHead) {
            loadAvatar(received ? avatarLeft : avatarRight, message.getFromAccount());
        }

        // Only the doctors' names are shown, above their messages.
        boolean showName = !middle && received;
        nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            String nick = message.getFromNick();
            nameText.setText(TextUtils.isEmpty(nick) ? UserInfoHelper.getUserDisplayName(message.getFromAccount()) : nick);
        }

        int background = middle ? 0 : received ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }

        MsgStatusEnum status = message.getStatus();
        progressBar.setVisibility(!received && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertView.setVisibility(!received && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }

    private void loadAvatar(ImageView imageView, String account) {
        UserInfo info = NimUIKit.getUserInfoProvider() == null ? null
                : NimUIKit.getUserInfoProvider().getUserInfo(account);
        String avatar = info == null ? null : info.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.nim_avatar_default);
        } else {
            Glide.with(context).load(avatar)
                    .apply(new RequestOptions().placeholder(R.drawable.nim_avatar_default).circleCrop())
                    .into(imageView);
        }
    }
}
