/*
 * Lets the user pick a file in the file browser and sends it to the current session as a file
 * message. onClick opens the browser, and onActivityResult turns the returned path into the
 * message.
 */
package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.browser.FileBrowserActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.ic_menu_file, R.string.input_panel_file);
    }

    private void chooseFile() {
        // 调用文件浏览器
        FileBrowserActivity.startActivityForResult(getActivity(), this.makeRequestCode(3));
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the chosen path from the EXTRA_DATA_PATH extra and uses the file's own name as the
        // display name of the message.
        if (requestCode == 3) {
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(path);
            IMMessage message = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName());
            sendMessage(message);
        }
    }
}
