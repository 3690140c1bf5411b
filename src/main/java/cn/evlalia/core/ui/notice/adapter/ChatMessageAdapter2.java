/*
 * Lists doctor's advice messages: the doctor's name and avatar, the time and the advice text, each
 * guarded against missing parts. Rows whose content type marks a consultation request also get a
 * state. With no status yet, the agree and refuse actions show. Once a status exists, a label from
 * statusText shows instead, and only the pay-pending status is tinted and opens the pay dialog on
 * tap. Other rows hide both the actions and the state. The list is held as given and nothing here
 * changes it.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ChatMessageBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.notice.activity.DialogNoParamActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;

import java.util.List;

/**
 * The doctor's advice messages: the doctor (avatar, name), the time and the advice's text. A
 * consultation request (content type 10) shows its state; while it waits for an answer it offers
 * agree (choose the consultation doctor) and refuse, and while it waits for payment a tap on the
 * state pays.
 */
public class ChatMessageAdapter2 extends BaseAdapter {

    /**
     * Content type of a consultation request; rows of any other type, or with no content, are
     * plain advice without actions or state.
     */
    private static final int TYPE_CONSULTATION = 10;
    /**
     * Statuses are compared as exact strings in getView and statusText; any other value is shown
     * as it is.
     */
    private static final String STATUS_AGREED = "PATIENT_AGREED";
    private static final String STATUS_REFUSED = "PATIENT_REFUSED";
    private static final String STATUS_CANCEL = "PATIENT_CANCEL";
    private static final String STATUS_TIME_OUT = "CONSULTATION_TIME_OUT";
    private static final String STATUS_TO_BE_PAY = "CONSULTATION_TO_BE_PAY";

    private final Context context;
    private final List<ChatMessageBean> messages;

    public ChatMessageAdapter2(Context context, List<ChatMessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessageBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps nothing from its last message, because every branch below sets
        // visibility, text, colour and all three click listeners again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_doctor_advice, parent, false);
        final ChatMessageBean message = messages.get(position);

        TextView time = view.findViewById(R.id.tv_advice_time);
        // A missing creation time leaves the time blank instead of formatting null.
        time.setText(message.getCreatedAt() == null ? "" : DateUtils.format(message.getCreatedAt(),
                DateUtils.defaultPattern));
        DoctorInfoBean doctor = message.getDoctorInfo();
        ((TextView) view.findViewById(R.id.tv_advice_doctor)).setText(doctor == null ? "" : doctor.getName());
        ImageLoader.load(context, (ImageView) view.findViewById(R.id.iv_advice_avatar),
                doctor == null ? null : doctor.getAvatar(), R.drawable.nim_avatar_default);
        // Either the content or its data may be missing, and both cases give an empty text.
        String text = message.getContent() == null || message.getContent().getData() == null ? ""
                : message.getContent().getData().getContent();
        ((TextView) view.findViewById(R.id.tv_advice_content)).setText(text);

        View actions = view.findViewById(R.id.ll_advice_actions);
        TextView state = view.findViewById(R.id.tv_advice_status);
        boolean consultation = message.getContent() != null && message.getContent().getType() == TYPE_CONSULTATION;
        String status = message.getStatus();
        // A consultation with a null or empty status is waiting for the patient. For example, type
        // 10 with status null shows the actions and hides the state, while type 10 with
        // PATIENT_AGREED hides the actions and shows the agreed label.
        boolean waiting = consultation && TextUtils.isEmpty(status);
        actions.setVisibility(waiting ? View.VISIBLE : View.GONE);
        state.setVisibility(consultation && !waiting ? View.VISIBLE : View.GONE);
        // The text is set even while the state is hidden, which is harmless because statusText
        // accepts null.
        state.setText(statusText(status));
        // Only the pay-pending status is blue, marking it as tappable; every other status is grey.
        state.setTextColor(context.getResources().getColor(STATUS_TO_BE_PAY.equals(status) ? R.color.main_blue
                : R.color.color_black_ff999999));
        state.setOnClickListener(v -> {
            // The status is read from the message at tap time, so the tap only pays while that
            // message is still pay-pending.
            if (STATUS_TO_BE_PAY.equals(message.getStatus())) {
                ConsultationDialogHelper.show(context, message.getId());
            }
        });
        // Agreeing opens the choice of a consultation doctor for this message's id.
        view.findViewById(R.id.tv_advice_agree).setOnClickListener(
                v -> ConsultationDoctorActivity.start(context, message.getId()));
        // Refusing opens the dialog activity with a dialog type and this message's id as extras.
        view.findViewById(R.id.tv_advice_refuse).setOnClickListener(v -> {
            Intent intent = new Intent(context, DialogNoParamActivity.class);
            intent.putExtra("DIALOG_TYPE", "DIALOG_TYPE_CONSULATE");
            intent.putExtra("CONSULATE_REMINDER_ID", message.getId());
            DialogNoParamActivity.start(context, intent);
        });
        return view;
    }

    /**
     * Maps each known status to its label, with cancel and time-out sharing one. Null gives an
     * empty string, and any other status is returned unchanged, so "X" shows as "X".
     */
    private String statusText(String status) {
        if (STATUS_AGREED.equals(status)) {
            return context.getString(R.string.notice_advice_agreed);
        } else if (STATUS_REFUSED.equals(status)) {
            return context.getString(R.string.notice_advice_refused);
        } else if (STATUS_CANCEL.equals(status) || STATUS_TIME_OUT.equals(status)) {
            return context.getString(R.string.notice_advice_cancelled);
        } else if (STATUS_TO_BE_PAY.equals(status)) {
            return context.getString(R.string.notice_advice_to_be_pay);
        }
        return status == null ? "" : status;
    }
}
