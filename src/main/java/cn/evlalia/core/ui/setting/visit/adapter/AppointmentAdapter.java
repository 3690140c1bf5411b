/*
 * Backs the appointment list. setData replaces both the list and the mode and redraws. getView
 * binds rows through a ViewHolder, converts the server times into display text and arms the cancel
 * button only in "new" mode. A cancel click opens showCancelDialog, and confirming there calls
 * cancelAppointment. cancelAppointment sends a DELETE to APPOINTMENTS/id; on success it posts a
 * RefreshOrderEvent so the list's owner reloads, and on failure it shows the server's message or a
 * generic one.
 */
package cn.evlalia.core.ui.setting.visit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OrderAppointmentBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.event.RefreshOrderEvent;
import cn.evlalia.core.ui.setting.visit.dialog.UserVisitCancelView;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * Rows of the referral appointments: doctor, hospital and department, the half-day booked. In
 * "new" mode (appointments to come) a row can be cancelled; "history" rows are read only.
 */
public class AppointmentAdapter extends BaseAdapter {

    /**
     * Pattern in which the server sends startedAt and endedAt.
     */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    private final Activity activity;
    /**
     * The constructor replaces this through setData; the list may end up null, and getCount then
     * reports no rows.
     */
    private List<OrderAppointmentBean> appointments = new ArrayList<>();
    private String mode;

    public AppointmentAdapter(Activity activity, List<OrderAppointmentBean> appointments, String mode) {
        this.activity = activity;
        // Going through setData sets list and mode the same way as a later refresh.
        setData(appointments, mode);
    }

    /**
     * Only a mode of "new" enables cancelling; any other value, null included, shows read-only
     * rows.
     */
    public void setData(List<OrderAppointmentBean> appointments, String mode) {
        this.appointments = appointments;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void updateData(List<OrderAppointmentBean> appointments, String mode) {
        setData(appointments, mode);
    }

    @Override
    public int getCount() {
        return appointments == null ? 0 : appointments.size();
    }

    @Override
    public OrderAppointmentBean getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is kept in the view's tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_appointment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderAppointmentBean appointment = getItem(position);
        holder.doctorText.setText(appointment.getStaffName());
        holder.hospitalText.setText(appointment.getOrganizationName() + " " + appointment.getDepartmentName());
        // The start shows date and time and the end only the time, so a booking from 08:00:00 to
        // 12:00:00 on one day reads as that day at 08:00 followed by "-12:00".
        holder.timeText.setText(DateUtils.convertFormat(SERVER_TIME, "yyyy-MM-dd HH:mm", appointment.getStartedAt())
                + "-" + DateUtils.convertFormat(SERVER_TIME, "HH:mm", appointment.getEndedAt()));
        // Both branches set visibility and the listener, since a recycled row may have been a
        // "new" row before.
        if ("new".equals(mode)) {
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // appointment is captured final, so the dialog acts on the booking this row
                    // was bound to.
                    showCancelDialog(appointment);
                }
            });
        } else {
            holder.cancelText.setVisibility(View.GONE);
            holder.cancelText.setOnClickListener(null);
        }
        return convertView;
    }

    private void showCancelDialog(final OrderAppointmentBean appointment) {
        // AlertDialog installs its own content the first time it is shown, so show() must come
        // before the window's content is replaced below, or that content would be overwritten.
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        UserVisitCancelView cancelView = new UserVisitCancelView(activity);
        cancelView.setListener(new UserVisitCancelView.VisitCancelListener() {
            @Override
            public void onThinkAgain() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmCancel() {
                // The dialog closes before the request; the row only goes away once the owner
                // reloads on the refresh event.
                dialog.dismiss();
                cancelAppointment(appointment);
            }
        });
        dialog.getWindow().setContentView(cancelView.getView());
        DialogUtils.setDialogWindow(dialog, 0, activity.getResources().getDimensionPixelOffset(R.dimen.dp_300),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    private void cancelAppointment(OrderAppointmentBean appointment) {
        // The appointment id goes in the path of a DELETE request.
        OkHttpManager.delete()
                .url(ApiUrls.APPOINTMENTS + "/" + appointment.getId())
                .build()
                .execute(new ResultCallBack<BaseResponseBean>(activity, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(BaseResponseBean response, int id) {
                        // The adapter does not drop the row itself; it leaves the reload to
                        // whoever subscribes to RefreshOrderEvent.
                        EventBus.getDefault().post(new RefreshOrderEvent());
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A null or empty server message falls back to the generic request error
                        // string.
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils2.show(activity, msg);
                        } else {
                            ToastUtils2.show(activity, activity.getString(R.string.exception_request_server));
                        }
                    }
                });
    }

    private static class ViewHolder {
        final TextView doctorText;
        final TextView hospitalText;
        final TextView timeText;
        final TextView cancelText;

        ViewHolder(View view) {
            doctorText = (TextView) view.findViewById(R.id.tv_appointment_doctor);
            hospitalText = (TextView) view.findViewById(R.id.tv_appointment_hospital);
            timeText = (TextView) view.findViewById(R.id.tv_appointment_time);
            cancelText = (TextView) view.findViewById(R.id.tv_appointment_cancel);
        }
    }
}
