/*
 * Lays out a sleep chart as a row of segments, one per BandSleepChartBean. Each TextView is sized
 * to its share of the screen width and colored by its sleep mode. bindChartItem sets the width and
 * background, then attaches a touch listener. While a segment is touched, that listener shows a
 * pressed color and reports the position through the listener field; when the touch ends, it
 * restores the normal background and reports the release. setListener works at any time, since the
 * handler reads the field on each event.
 */
package cn.evlalia.core.ui.band.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BandSleepChartBean;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：睡眠图中的一段睡眠
 */

public class BandSleepChartAdapter extends BaseQuickAdapter<BandSleepChartBean, BaseViewHolder> {

    /**
     * Null until setListener is called, and each touch event checks it before calling.
     */
    private OnSleepChartListener listener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, BandSleepChartBean item) {
        bindChartItem(helper, item);
    }

    public BandSleepChartAdapter(List<BandSleepChartBean> data) {
        super(R.layout.rv_item_band_sleep_chart, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindChartItem(BaseViewHolder helper, BandSleepChartBean item) {
        TextView tvSleep = helper.getView(R.id.tv_sleep);
        ViewGroup.LayoutParams layoutParams = tvSleep.getLayoutParams();
        int container = ToastUtils2.getScreenWidth(mContext);
        // Width is the screen width times the item's percent, truncated, so 1080 px at 0.25 gives
        // 270.
        layoutParams.width = (int) (container * item.getPercent());
        // When there are two or more items, the second-to-last one gets 0.02 more, so 0.25 becomes
        // 0.27 and 1080 px gives 291.
        if (mData.size() > 1 && helper.getAdapterPosition() == (mData.size() - 2)) {
            // 如果有两个以上且是倒数第二个，则宽度比例增加0.02
            layoutParams.width = (int) (container * (item.getPercent() + 0.02));
        }
        tvSleep.setLayoutParams(layoutParams);

        // 设置背景以及点击事件
        // 0 表示清醒睡眠，1 表示浅睡眠，2 表示深睡眠
        final int mode = item.getMode();
        // A mode outside 0 to 2 sets no background here, so the view keeps whatever background it
        // already had.
        if (mode == 0) {
            tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_sober);
        } else if (mode == 1) {
            tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_light);
        } else if (mode == 2) {
            tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_deep);
        }
        tvSleep.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (listener != null) {
                        // DOWN and every MOVE call onPress, so the listener can get the same
                        // position many times during one touch.
                        listener.onPress(helper.getAdapterPosition());
                    }
                    if (mode == 0) {
                        tvSleep.setBackgroundResource(R.color.band_sleep_sober_pressed);
                    } else if (mode == 1) {
                        tvSleep.setBackgroundResource(R.color.band_sleep_light_pressed);
                    } else {
                        tvSleep.setBackgroundResource(R.color.band_sleep_deep_pressed);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mode == 0) {
                        tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_sober);
                    } else if (mode == 1) {
                        tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_light);
                    } else {
                        tvSleep.setBackgroundResource(R.drawable.selector_bg_sleep_deep);
                    }
                    if (listener != null) {
                        listener.onRelease();
                    }
                    break;
            }
            // Returning true consumes every event, so the view's own touch and click handling
            // never runs. The background swaps above supply the pressed look instead.
            return true;
        });
    }

    public void setListener(OnSleepChartListener listener) {
        this.listener = listener;
    }

    public interface OnSleepChartListener {

        void onRelease();

        void onPress(int pos);
    }
}
