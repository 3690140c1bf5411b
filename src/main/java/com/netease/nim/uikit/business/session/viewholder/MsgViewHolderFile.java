/*
 * Shows a file attachment's display name and its byte size as a readable, unit-scaled string, or
 * the unsupported notice when the attachment is not a file.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.format.Formatter;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * A file message: the file's name and size.
 */
public class MsgViewHolderFile extends MsgViewHolderBase {

    private TextView nameText;
    private TextView sizeText;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected void inflateContentView() {
        nameText = findViewById(R.id.message_item_file_name);
        sizeText = findViewById(R.id.message_item_file_size);
    }

    @Override
    protected void bindContentView() {
        // A null or non-file attachment takes the else branch.
        if (message.getAttachment() instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) message.getAttachment();
            nameText.setText(file.getDisplayName());
            // formatFileSize scales the raw byte count to a unit for display, using the row's
            // context.
            sizeText.setText(Formatter.formatFileSize(context, file.getSize()));
        } else {
            nameText.setText(R.string.nim_message_unsupported);
            // The size is cleared so a recycled row does not keep the previous file's size.
            sizeText.setText("");
        }
    }
}
