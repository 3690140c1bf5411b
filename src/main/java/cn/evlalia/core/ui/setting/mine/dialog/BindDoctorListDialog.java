/*
 * Shows a confirmation dialog with the first stored doctor and, when one exists, the first stored
 * assistant, both read from the local DAOs as the dialog is created. onCreate inflates the layout,
 * binds the views through ButterKnife, sizes the window and then fills the views through loadData,
 * so the bound views are only usable after that point. Tapping sure runs the optional SureListener
 * and then dismisses the dialog. Tapping cancel only dismisses it. The listener is read when the
 * tap happens, so setSureListener works at any time before that.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.AssistantDao;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.LogUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class BindDoctorListDialog extends Dialog {

    @BindView(R.id.iv_doctor_avatar)
    CircleImageView ivDoctorAvatar;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_organ)
    TextView tvDoctorOrgan;
    @BindView(R.id.ll_assistant)
    LinearLayout llAssistant;
    @BindView(R.id.iv_assistant_avatar)
    CircleImageView ivAssistantAvatar;
    @BindView(R.id.tv_assistant_name)
    TextView tvAssistantName;
    @BindView(R.id.tv_assistant_organ)
    TextView tvAssistantOrgan;

    /**
     * Used to inflate the layout, read screen metrics and load the avatars.
     */
    private Context context;
    /**
     * Stays null until setSureListener is called; the sure handler checks for null before using
     * it.
     */
    private SureListener sureListener;

    public BindDoctorListDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_bind_doctor_list, null));
        // Must follow setContentView, because the binding looks up views in the dialog's content;
        // before this call every @BindView field is null.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕
            // The cast truncates the result. For example, a 1080 px wide screen gives 918 px and a
            // 720 px screen gives 612 px.
            lp.width = (int) (d.widthPixels * 0.85); // 宽度
            dialogWindow.setAttributes(lp);
        }

        loadData();
    }

    private void loadData() {
        // Only the first entry is shown. A null or empty list leaves the doctor views as the
        // layout defines them.
        List<DoctorBean> doctorList = DoctorDao.queryAll();
        // Logs the whole list as JSON each time the dialog is created.
        LogUtils.log(new Gson().toJson(doctorList));
        if (doctorList != null && doctorList.size() > 0) {
            DoctorBean doctorBean = doctorList.get(0);

            tvDoctorName.setText(doctorBean.getName());
            tvDoctorOrgan.setText(doctorBean.getOrganizationName());
            ImageLoader.load(context, ivDoctorAvatar, doctorBean.getAvatar(), R.drawable.ic_default_avatar);

        }

        List<AssistantBean> assistantList = AssistantDao.queryAll();
        LogUtils.log(new Gson().toJson(assistantList));
        if (assistantList != null && assistantList.size() > 0) {
            // The assistant row is shown only when at least one assistant is stored; otherwise it
            // is set to GONE so it takes no space.
            llAssistant.setVisibility(View.VISIBLE);
            // Every visibility change is mirrored to VdsAgent with the same value as the
            // setVisibility call before it.
            VdsAgent.onSetViewVisibility(llAssistant, View.VISIBLE);
            AssistantBean assistantBean = assistantList.get(0);

            tvAssistantName.setText(assistantBean.getName());
            tvAssistantOrgan.setText(assistantBean.getOrganizationName());
            ImageLoader.load(context, ivAssistantAvatar, assistantBean.getAvatar(), R.drawable.ic_default_avatar);
        } else {
            llAssistant.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llAssistant, View.GONE);
        }
    }

    /**
     * Both buttons route here, and the switch tells them apart by view id.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if (sureListener != null) {
                    // The listener runs while the dialog is still showing; dismiss follows whether
                    // or not a listener is set.
                    sureListener.doSure();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setSureListener(SureListener listener) {
        this.sureListener = listener;
    }

    public interface SureListener {
        void doSure();
    }
}
