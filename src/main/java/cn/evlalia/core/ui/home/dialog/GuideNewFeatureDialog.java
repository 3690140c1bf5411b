/*
 * Shows a new-feature guide that only its OK button can close, and records through LocalDataStore
 * that the guide was seen when that button is pressed.
 */
package cn.evlalia.core.ui.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.prefs.LocalDataStore;

public class GuideNewFeatureDialog extends Dialog {
    private Context context;

    public GuideNewFeatureDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_new_feature_guide, null));
        ButterKnife.bind(this);
        // The back key and outside touches are both disabled, so tv_ok is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 设置弹窗宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 75% of the screen width; a 1080 px screen gives 810 px.
            lp.width = (int) ((double) context.getResources().getDisplayMetrics().widthPixels * 0.75);
            window.setAttributes(lp);
        }
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // The shown flag is written on every OK tap, before the dialog closes.
        LocalDataStore.getInstance(context).markGuideShown();

        dismiss();
    }
}
