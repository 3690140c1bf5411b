/*
 * A header showing a from-date and a to-date, each of which opens a date picker dialog when
 * tapped. The layout is inflated into this view, and ButterKnife binds its two TextViews and click
 * handlers. A picked date is stored as a string and shown. validateDates then pulls the other end
 * to the same date if the range would be reversed, and reports both dates to the listener.
 * setDates only seeds the values and text and does not notify the listener.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.dialog.DatePickerDialogFragment;
import cn.evlalia.core.utils.date.DateUtils;

import com.example.autolayoutlib.AutoFrameLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Date;

/**
 * 日期选择
 */
public class DateHeaderLayout extends AutoFrameLayout {
    public interface OnDateChangeListener {
        void onDatesChanged(String fromDate, String toDate);
    }

    private OnDateChangeListener dateChangeListener;

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    private View rootView;
    private Context context;
    @BindView(R.id.tv_history_date_from)
    TextView mTvHistoryDateFrom;
    @BindView(R.id.tv_history_date_to)
    TextView mTvHistoryDateTo;

    private String startDate;
    private String endDate;

    public DateHeaderLayout(Context context) {
        this(context, null);
    }

    public DateHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout directly, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_health_history_header, this);
        ButterKnife.bind(this, rootView);
    }

    public void setDates(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        mTvHistoryDateFrom.setText(this.startDate);
        mTvHistoryDateTo.setText(this.endDate);
    }

    @OnClick(R.id.tv_history_date_from)
    public void onDateFromClick() {
        // The picker opens on the current startDate. Its callback runs later, when the user picks
        // a date, not during this method.
        DatePickerDialogFragment datePicker = DatePickerDialogFragment.newInstance(context.getString(R.string.dialog_select_date), startDate, new DatePickerDialogFragment.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                startDate = date;
                mTvHistoryDateFrom.setText(date);
                validateDates(mTvHistoryDateFrom, mTvHistoryDateTo, 1);
            }
        });
        // The cast requires the view's context to be a FragmentActivity, since the dialog fragment
        // is shown through its support FragmentManager.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        datePicker.show(manager, "datePickerFrom");
        VdsAgent.showDialogFragment(datePicker, manager, "datePickerFrom");
    }

    @OnClick(R.id.tv_history_date_to)
    public void onDateToClick() {
        DatePickerDialogFragment datePicker = DatePickerDialogFragment.newInstance(context.getString(R.string.dialog_select_date), endDate, new DatePickerDialogFragment.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                endDate = date;
                mTvHistoryDateTo.setText(date);
                validateDates(mTvHistoryDateFrom, mTvHistoryDateTo, 2);
            }
        });
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        datePicker.show(manager, "datePickerTo");
        VdsAgent.showDialogFragment(datePicker, manager, "datePickerTo");
    }

    /**
     * @param sender 判断是哪个TextView触发的回调， 1 - from，2 - to
     */
    private void validateDates(TextView from, TextView to, int sender) {
        // Both strings must parse with DateUtils.PATTERN_DATE; they are then compared as instants.
        Date dateFrom = DateUtils.parseDate(startDate, DateUtils.PATTERN_DATE);
        Date dateTo = DateUtils.parseDate(endDate, DateUtils.PATTERN_DATE);

        // The date just picked always wins. Picking a from-date later than the to-date (sender 1)
        // moves the to-date to match it, and picking a to-date earlier than the from-date (sender
        // 2) moves the from-date. Equal dates are left as they are.
        if (dateFrom.getTime() > dateTo.getTime()) {
            if (sender == 1) {
                endDate = startDate;
                to.setText(endDate);
            } else {
                startDate = endDate;
                from.setText(startDate);
            }
        }

        // The listener is told about every pick, whether or not a date was adjusted.
        if (dateChangeListener != null) {
            dateChangeListener.onDatesChanged(startDate, endDate);
        }
    }
}
