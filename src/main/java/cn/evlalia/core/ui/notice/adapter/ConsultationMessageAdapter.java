/*
 * Renders a chat's messages, putting the patient's messages on the right and everyone else's on
 * the left with a name. Each row's time header shows only when the message's own flag asks for it.
 * refresh replaces both the list and the tag. A patient message that failed to send shows a mark,
 * and tapping it posts a MessageFailedEvent carrying the message and the current tag, so the
 * subscriber knows which chat list it came from. The list is not null-checked, so callers must
 * pass a non-null one.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;
import cn.evlalia.core.model.event.MessageFailedEvent;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The messages of an assistant or consultation chat: the patient's on the right, the doctors' on
 * the left with name and avatar, the time above a message when it is due. A message that failed
 * to send shows a mark; a tap on it asks to send it again (MessageFailedEvent with the list's tag).
 */
public class ConsultationMessageAdapter extends BaseAdapter {

    /**
     * Sender roles are compared exactly, so any other role or a null role counts as a doctor and
     * goes on the left.
     */
    private static final String ROLE_PATIENT = "PATIENT";

    private final Context context;
    private List<PatientMessageDetailBean> messages;
    /**
     * Not final because refresh replaces it; the click listener reads the field at tap time and so
     * sends the latest tag.
     */
    private String tag;

    public ConsultationMessageAdapter(Context context, List<PatientMessageDetailBean> messages, String tag) {
        this.context = context;
        this.messages = messages;
        this.tag = tag;
    }

    /** Shows these messages (for this list's tag). */
    public void refresh(List<PatientMessageDetailBean> messages, String tag) {
        this.messages = messages;
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PatientMessageDetailBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_consultation_message, parent, false);
        final PatientMessageDetailBean message = messages.get(position);
        boolean mine = ROLE_PATIENT.equals(message.getSenderRoleType());
        // A message without a body shows an empty text.
        String text = message.getMessage() == null ? "" : message.getMessage().getContent();

        TextView time = view.findViewById(R.id.tv_message_time);
        time.setVisibility(message.isTimeVisible() ? View.VISIBLE : View.GONE);
        // The time is formatted even when the header is hidden.
        time.setText(DateUtils.format(message.getSendTime(), DateUtils.defaultPattern));

        View left = view.findViewById(R.id.ll_message_left);
        View right = view.findViewById(R.id.ll_message_right);
        // Both sides are set on every bind, so a recycled row never shows its previous side as
        // well.
        left.setVisibility(mine ? View.GONE : View.VISIBLE);
        right.setVisibility(mine ? View.VISIBLE : View.GONE);
        if (mine) {
            ((TextView) view.findViewById(R.id.tv_right_content)).setText(text);
            ImageLoader.load(context, (ImageView) view.findViewById(R.id.iv_right_avatar), message.getAvatar(),
                    R.drawable.nim_avatar_default);
            ImageView failed = view.findViewById(R.id.iv_send_failed);
            // The failed mark is gone once the message is flagged as sent, so a resend that
            // succeeds clears it on the next refresh.
            failed.setVisibility(message.getIsSendSuccess() ? View.GONE : View.VISIBLE);
            // The listener is set again on every bind, so a recycled row resends only the message
            // it now shows.
            failed.setOnClickListener(v -> EventBus.getDefault().post(new MessageFailedEvent(message, tag)));
        } else {
            ((TextView) view.findViewById(R.id.tv_left_name)).setText(message.getName());
            ((TextView) view.findViewById(R.id.tv_left_content)).setText(text);
            ImageLoader.load(context, (ImageView) view.findViewById(R.id.iv_left_avatar), message.getAvatar(),
                    R.drawable.nim_avatar_default);
        }
        return view;
    }
}
