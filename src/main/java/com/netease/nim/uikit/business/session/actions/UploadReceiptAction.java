/*
 * Sends a picked image or video into the current session. PickImageAction supplies the picked file
 * to onPicked, which routes it by MIME type. Images become chat-room or ordinary image messages,
 * depending on the container's session type. Videos are first probed with a MediaPlayer for their
 * duration and size, then sent.
 */
package com.netease.nim.uikit.business.session.actions;

import android.media.MediaPlayer;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class UploadReceiptAction extends PickImageAction {

	public UploadReceiptAction() {
		super(R.drawable.ic_menu_upload_receipt, R.string.input_panel_upload_receipt, true);
	}

	@Override
	protected void onPicked(File file, String displayName, String mimeType) {
		// True from PictureMimeType.isHasVideo sends a video message with the display name; anything
		// else is sent as an image.
		if (PictureMimeType.isHasVideo(mimeType)) {
			sendVideoMessage(file, displayName);
		} else {
			sendImageMessage(file);
		}
	}

	private void sendImageMessage(File file) {
		IMMessage message;
		// The container is checked for null first, so without a container the message falls back
		// to the ordinary session builder.
		if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
			message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
		} else {
			message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
		}
		Dlog.e(getAccount());
		sendMessage(message);
	}

	private void sendVideoMessage(File file, String displayName) {
		// If the player can't be created, the duration, width and height all fall back to 0 and
		// the video is still sent. The player is released once the three values are read.
		MediaPlayer mp = getVideoMediaPlayer(file);
		long duration = mp == null ? 0 : mp.getDuration();
		int height = mp == null ? 0 : mp.getVideoHeight();
		int width = mp == null ? 0 : mp.getVideoWidth();
		if (mp != null) {
			mp.release();
		}
		Dlog.e("duration = " + duration + " << width = " + width + " << height = " + height);
		sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height,
				displayName));
	}

	private MediaPlayer getVideoMediaPlayer(File file) {
		try {
			return MediaPlayer.create(getActivity(), Uri.fromFile(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
