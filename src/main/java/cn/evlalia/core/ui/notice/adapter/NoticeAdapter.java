/*
 * Lists notices, each showing its text and, when it has one, its description underneath. A missing
 * content body gives an empty text and hides the description. Tapping a row hands the notice's
 * uuid to the listener given at construction. Taps are ignored when no listener was given.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.NoticeBean;

import java.util.List;

/**
 * The app's notices, one row each (its text, and the description under it when there is one); a
 * tap reports the notice's uuid.
 */
public class NoticeAdapter extends BaseAdapter {

    /**
     * Callback for taps; it receives only the uuid, so the receiver looks up anything else it
     * needs.
     */
    public interface OnNoticeClickListener {
        void onNoticeClick(String noticeUuid);
    }

    private final Context context;
    private final List<NoticeBean> notices;
    private final OnNoticeClickListener listener;

    public NoticeAdapter(Context context, List<NoticeBean> notices, OnNoticeClickListener listener) {
        this.context = context;
        this.notices = notices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public NoticeBean getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        TextView content = view.findViewById(R.id.tv_notice_content);
        TextView description = view.findViewById(R.id.tv_notice_description);
        final NoticeBean notice = notices.get(position);
        NoticeBean.ContentBean body = notice.getContent();
        content.setText(body == null ? "" : body.getContent());
        String desc = body == null ? null : body.getDescription();
        // A null or empty description hides the line, so rows without one take no extra space.
        description.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        description.setText(desc);
        view.setOnClickListener(v -> {
            // The listener may be null, in which case taps do nothing.
            if (listener != null) {
                // The uuid comes from the notice captured at bind time, so a recycled row reports
                // the notice it now shows.
                listener.onNoticeClick(notice.getUuid());
            }
        });
        return view;
    }
}
