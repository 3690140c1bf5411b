/*
 * Drives a dialog view that shows an animated GIF and instructions for opening or closing a
 * numbered box, plus a cancel button reported through CancelListener. updateBoxState builds a
 * drawable name from the box number and state, swaps and restarts the GIF, and switches which text
 * lines show. Every GIF call casts the image's drawable to GifDrawable, so the layout's image and
 * each open_N and close_N drawable must be GIFs.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MedicBoxGifView {
    private Context context;

    private View rootView;

    public MedicBoxGifView(Context context) {
        // Kept for the resource lookups and strings in updateBoxState.
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_box_gif_view, null);
        initViews();
    }

    private TextView firstTextView;
    private TextView secondTextView;
    private TextView lineTextView;
    private GifImageView gifImageView;
    private TextView cancelView;

    /**
     * Must be called before the cancel view is tapped, since the click calls the listener
     * directly.
     */
    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    private CancelListener listener;

    private void initViews() {
        firstTextView = rootView.findViewById(R.id.box_dialog_first);
        secondTextView = rootView.findViewById(R.id.box_dialog_second);
        gifImageView = rootView.findViewById(R.id.gif_img);
        lineTextView = rootView.findViewById(R.id.tv_box_dialog_line);
        cancelView = rootView.findViewById(R.id.tv_user_cancel);
        cancelView.setOnClickListener(view -> {
            // VdsAgent reports the click to the GrowingIO SDK before the listener is told.
            VdsAgent.lambdaOnClick(view);
            listener.onCancel();
        });
    }

    public void stopAnimation() {
        // Halts the running GIF without changing the image; updateBoxState starts the next one.
        if (gifImageView != null) {
            ((GifDrawable) gifImageView.getDrawable()).stop();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * 更新是否显示打开或关闭仓
     *
     * @param boxNo 第几仓
     * @param open 是否打开仓
     */
    public void updateBoxState(int boxNo, boolean open) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        StringBuffer stringBuffer = new StringBuffer();
        if (open) {
            stringBuffer.append("open_");
        } else {
            stringBuffer.append("close_");
        }
        stringBuffer.append(boxNo);
        // Example: box 3 being opened looks up a drawable named open_3 in the app package. The
        // lookup is by name at run time, so renaming those resources would not show up as a
        // compile error.
        int resID = context.getResources().getIdentifier(stringBuffer.toString(), "drawable", appInfo.packageName);
        ((GifDrawable) gifImageView.getDrawable()).stop();
        // The old GIF is stopped first, then the new resource is set and started.
        gifImageView.setImageResource(resID);
        ((GifDrawable) gifImageView.getDrawable()).start();
        if (open) {
            // INVISIBLE keeps the hidden lines' space in the layout. Each visibility change is
            // also mirrored to VdsAgent.
            secondTextView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(secondTextView, View.INVISIBLE);
            lineTextView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(lineTextView, View.INVISIBLE);
            // %1$s prints the int box number as text, e.g. 3.
            firstTextView.setText(String.format("请按指示灯提示，拨动按钮打开%1$s号仓", boxNo));
        } else {
            secondTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(secondTextView, View.VISIBLE);
            lineTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineTextView, View.VISIBLE);
            firstTextView.setText(context.getString(R.string.third_box_close_first));
            secondTextView.setText(String.format("填药后请关闭%1$s号仓", boxNo));
        }
    }

    public View getRootView() {
        return rootView;
    }
}
