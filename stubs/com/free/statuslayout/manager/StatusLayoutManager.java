// Stand-in for StatusLayoutManager (com.free.statuslayout.manager.StatusLayoutManager), which is not
// served: a frame around a screen's content layout that shows either the content or one status
// (loading, empty, error, no network): getRootLayout() = the frame to add to the screen;
// showLoading(); showContent(); showEmptyData(image, text); showError(image, text), a tap retries;
// showNetWorkError(), a tap retries. Retrying runs the Runnable given at creation.
package com.free.statuslayout.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatusLayoutManager {

    private final FrameLayout root;
    private final View content;
    private final ProgressBar loading;
    private final LinearLayout status;
    private final ImageView statusImage;
    private final TextView statusText;
    private final Runnable onRetry;

    /** Wraps the content layout; onRetry runs when an error or no-network status is tapped. */
    public StatusLayoutManager(Context context, int contentLayoutResId, Runnable onRetry) {
        this.onRetry = onRetry;
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content = LayoutInflater.from(context).inflate(contentLayoutResId, root, false);
        root.addView(content);

        loading = new ProgressBar(context);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        status = new LinearLayout(context);
        status.setOrientation(LinearLayout.VERTICAL);
        status.setGravity(Gravity.CENTER);
        statusImage = new ImageView(context);
        statusText = new TextView(context);
        statusText.setTextColor(Color.GRAY);
        statusText.setGravity(Gravity.CENTER);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        statusText.setPadding(gap, gap, gap, gap);
        status.addView(statusImage);
        status.addView(statusText);
        root.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showContent();
    }

    /** The frame holding the content and the status views. */
    public View getRootLayout() {
        return root;
    }

    /** Shows loading. */
    public void showLoading() {
        show(loading);
    }

    /** Shows the content. */
    public void showContent() {
        show(content);
    }

    /** Shows the empty status: a picture and a text. */
    public void showEmptyData(int imageResId, String text) {
        showStatus(imageResId, text, false);
    }

    /** Shows the error status: a picture and a text; a tap retries. */
    public void showError(int imageResId, String text) {
        showStatus(imageResId, text, true);
    }

    /** Shows the no-network status; a tap retries. */
    public void showNetWorkError() {
        showStatus(android.R.drawable.stat_notify_error, "网络不可用，点击重新加载", true);
    }

    private void showStatus(int imageResId, String text, boolean retry) {
        statusImage.setImageResource(imageResId);
        statusText.setText(text);
        if (retry && onRetry != null) {
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry.run();
                }
            });
        } else {
            status.setOnClickListener(null);
            status.setClickable(false);
        }
        show(status);
    }

    private void show(View shown) {
        content.setVisibility(shown == content ? View.VISIBLE : View.GONE);
        loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
        status.setVisibility(shown == status ? View.VISIBLE : View.GONE);
    }
}
