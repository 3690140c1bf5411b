/*
 * Binds a thumbnail through Glide from the attachment's local path or its URL, and shows the
 * default image when there is neither. A video attachment also gets its length as minutes and
 * seconds. source() feeds both the binding and the tap handler, so both use the same local-first
 * choice.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.BrowseImPictureEvent;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * A picture or a video message: the picture (a video's first frame) with, for a video, its length;
 * a tap on a picture asks the host to show it full screen.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView thumbnail;
    private TextView videoLength;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
        videoLength = findViewById(R.id.message_item_video_length);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        String source = source();
        if (TextUtils.isEmpty(source)) {
            // Clearing cancels any pending Glide load into this view, so a recycled row's earlier
            // request cannot later replace the default image.
            Glide.with(context).clear(thumbnail);
            thumbnail.setImageResource(R.drawable.nim_image_default);
        } else {
            // The placeholder shows until the load finishes, and centerCrop fills the view.
            Glide.with(context).load(source)
                    .apply(new RequestOptions().placeholder(R.drawable.nim_image_default).centerCrop())
                    .into(thumbnail);
        }
        if (message.getAttachment() instanceof VideoAttachment) {
            // Divides the duration by 1000 to whole seconds. For example, 125400 gives 125, shown
            // as "2:05". Minutes are not capped, so 3725 seconds shows "62:05".
            long seconds = ((VideoAttachment) message.getAttachment()).getDuration() / 1000;
            videoLength.setVisibility(View.VISIBLE);
            videoLength.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        } else {
            videoLength.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick() {
        String source = source();
        // Only image messages open the viewer, so a tap on a video row does nothing here. The
        // event carries a one-item list with index 0 and goes to whoever subscribes on the default
        // EventBus.
        if (message.getMsgType() == MsgTypeEnum.image && !TextUtils.isEmpty(source)) {
            EventBus.getDefault().post(new BrowseImPictureEvent(Collections.singletonList(source), 0));
        }
    }

    /** The local file when there is one, else the server's copy. */
    private String source() {
        // A null or non-file attachment gives null, which bindContentView shows as the default
        // image and onItemClick ignores.
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return null;
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // The local path wins, so a picture on the device shows without a download. Otherwise the
        // URL is used, and it may itself be empty.
        return !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
    }
}
