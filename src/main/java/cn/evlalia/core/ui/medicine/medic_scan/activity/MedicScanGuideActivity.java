/*
 * Shows a guide screen before medicine scanning. onCreate registers with the EventBus, inflates
 * the layout, caches views, reads the scan type and plan list from the launching Intent, and then
 * wires clicks. Tapping the scan area forwards those values to MipcaCaptureActivity, while the
 * back area or a CloseEvent finishes the screen.
 */
package cn.evlalia.core.ui.medicine.medic_scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.utils.ui.UiLayoutUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MedicScanGuideActivity extends BaseActivity implements View.OnClickListener {

    //扫药
    private ImageView scanMedicImage;
    private LinearLayout scanMedicLayout;
    // 返回按钮
    private RelativeLayout titleLeftLayout;
    //扫盒/扫药标识
    private int scanBoxOrMedicType;
    //药品列表
    private List<PlanBean> medicList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering before the layout is set means a CloseEvent can already close this screen;
        // onDestroy must unregister, or the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_medic_scan_guide);

        initViews();
        loadIntentData();
        bindListeners();
    }

    private void initViews() {
        scanMedicImage = (ImageView) findViewById(R.id.iv_scan_medic);
        scanMedicLayout = (LinearLayout) findViewById(R.id.ll_scan_medic);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);

        // Runs after findViewById, since scanMedicImage is null until then.
        scanMedicImage.setLayoutParams(UiLayoutUtils.createLayoutParams(XZLApplication.screenWidth, 30));
    }

    private void loadIntentData(){
        // Falls back to 10 when the caller sets no type extra.
        scanBoxOrMedicType = getIntent().getIntExtra("SCAN_BOX_OR_MEDIC_TYPE", 10);
        // Yields null when the extra is absent, and that null is forwarded unchanged to
        // MipcaCaptureActivity.start.
        medicList = (List<PlanBean>)getIntent().getSerializableExtra("MEDIC_LIST_BEAN");
    }

    private void bindListeners() {
        scanMedicLayout.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to VdsAgent first; ids other than the two handled below do
        // nothing.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.ll_scan_medic:
                MipcaCaptureActivity.start(this, scanBoxOrMedicType, medicList,true);
                break;
            case R.id.rl_title_left:
                finish();
                break;
        }

    }

    /**
     * 收到关闭事件后结束当前页面
     */
    @Subscribe
    public void onEventMainThread(CloseEvent ev) {
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销
        EventBus.getDefault().unregister(this);
    }

}
