/*
 * A header with a single button that shows a date range and opens a start/end picker dialog.
 * setDates and the picker callback both store the two strings and render them as start, a
 * separator around the localised till string, then end. Only the callback notifies the listener.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.dialog.DatePickerStartEndDialogFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 区间日期选择
 */
public class DateHeaderSelectLayout extends RelativeLayout {
    public interface OnDateRangeChangeListener {
        public void onDatesChanged(String startDate, String endDate);
    }

    private OnDateRangeChangeListener dateChangeListener;

    public void setOnDateChangeListener(OnDateRangeChangeListener listener) {
        this.dateChangeListener = listener;
    }

    private View rootView;
    private Context context;
    @BindView(R.id.btn_select_date)
    Button btn_select_date;

    private String startDate;
    private String endDate;

    public DateHeaderSelectLayout(Context context) {
        this(context, null);
    }

    public DateHeaderSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateHeaderSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_date_header_select, this);
        ButterKnife.bind(this, rootView);
    }

    public void setDates(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        // With start A and end B, the button reads "A  | <till> |  B", with two spaces outside
        // each bar.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.startDate);
        stringBuffer.append("  | ");
        stringBuffer.append(this.context.getString(R.string.till));
        stringBuffer.append(" |  ");
        stringBuffer.append(this.endDate);
        btn_select_date.setText(stringBuffer.toString());
    }

    @OnClick(R.id.btn_select_date)
    public void onDateSelectClick() {
        // The dialog opens on the current range. No order check is made here, so the range is
        // taken exactly as the dialog returns it.
        DatePickerStartEndDialogFragment datePicker = DatePickerStartEndDialogFragment.newInstance(startDate,endDate, new DatePickerStartEndDialogFragment.OnDateRangePickedListener() {
            @Override
            public void onDateRangePicked(String startDate, String endDate) {
                DateHeaderSelectLayout.this.startDate = startDate;
                DateHeaderSelectLayout.this.endDate = endDate;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(DateHeaderSelectLayout.this.startDate);
                stringBuffer.append("  | ");
                stringBuffer.append(DateHeaderSelectLayout.this.context.getString(R.string.till));
                stringBuffer.append(" |  ");
                stringBuffer.append(DateHeaderSelectLayout.this.endDate);
                DateHeaderSelectLayout.this.btn_select_date.setText(stringBuffer.toString());
                // The listener runs after the button text already shows the new range.
                if (dateChangeListener!=null)
                    dateChangeListener.onDatesChanged(DateHeaderSelectLayout.this.startDate,DateHeaderSelectLayout.this.endDate);
            }
        });
        // The cast requires the context to be a FragmentActivity, since the dialog is shown
        // through its support FragmentManager.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        datePicker.show(manager, "datePickerFrom");
        VdsAgent.showDialogFragment(datePicker, manager, "datePickerFrom");
    }

}
