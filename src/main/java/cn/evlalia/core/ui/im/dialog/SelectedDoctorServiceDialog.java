/*
 * Lists the bound doctors in a dialog, one row per doctor with a role label, name, avatar and
 * audio and video service prices, and opens the time selection screen for the service the user
 * taps. The constructor keeps the doctor list and a map from doctor id to role code, and onCreate
 * builds the views and then the list, so both must be supplied before the dialog is shown. The
 * adapter and the click handler both use isFreePrice. A zero price shows as a greyed block, and
 * tapping it does nothing.
 */
package cn.evlalia.core.ui.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.BindDoctorBean.GoodsDescriptionsBean;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.im.activity.SelectedDoctorTimeActivity;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectedDoctorServiceDialog extends Dialog {


    @BindView(R.id.rv_doctor_service)
    RecyclerView rvDoctorService;

    private Context context;
    private DoctorServiceAdapter adapter;
    private ArrayList<BindDoctorBean> doctors;
    private Map<String,String >doctorRoles;

    public SelectedDoctorServiceDialog(Context context, ArrayList<BindDoctorBean> doctors,Map<String,String>doctorRoles) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.doctorRoles = doctorRoles;
        this.doctors = doctors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_selected_doctor_service, null));
        // Binding must follow setContentView, because the views are looked up in the content that
        // was just set.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);
        //宽度占比0.85
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // 85 percent of the screen width in pixels, truncated, so the dialog is 918 px wide on
            // a 1080 px screen.
            p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(p);
        }

        setupList();
    }

    private void setupList() {
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 1);
        rvDoctorService.setLayoutManager(layoutManager);
        // The adapter is built over the doctors list, and the click handler below looks rows up in
        // that same list by position, so the two must stay in the same order.
        adapter = new DoctorServiceAdapter(doctors);
        rvDoctorService.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_voice:
                        // Scans every goods entry of the tapped doctor, and if any AUDIO entry has
                        // a free price the tap is ignored and no screen opens. If there is no
                        // AUDIO entry at all, the time screen still opens for AUDIO.
                        for (GoodsDescriptionsBean goodsBean : doctors.get(position).getGoodsDescriptions()) {
                            if (goodsBean.getType().toString().equals("AUDIO")) {
                                if (isFreePrice(goodsBean.getPrice())) {
                                    return;
                                }
                            }
                        }
                        SelectedDoctorTimeActivity.start(context, doctors.get(position), "AUDIO");
                        break;
                    case R.id.rl_video:
                        // The same check for VIDEO: a price of 0.00 returns here, while 15 falls
                        // through and opens the time screen with type VIDEO.
                        for (GoodsDescriptionsBean goodsBean : doctors.get(position).getGoodsDescriptions()) {
                            if (goodsBean.getType().toString().equals("VIDEO")) {
                                if (isFreePrice(goodsBean.getPrice())) {
                                    return;
                                }
                            }
                        }
                        SelectedDoctorTimeActivity.start(context, doctors.get(position), "VIDEO");
                        break;
                }
            }
        });
    }


    @OnClick(R.id.iv_closed)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * A price counts as free only when the string is exactly 0, 0.0 or 0.00. Other spellings of
     * zero, such as 0.000, count as paid, and null also returns false.
     */
    private boolean isFreePrice(String price){
        if(TextUtils.equals(price,"0")
                ||TextUtils.equals(price,"0.0")
                ||TextUtils.equals(price,"0.00")){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Binds each doctor to a row of rv_item_doctor_service and registers the voice and video
     * blocks as child click targets, so taps on them reach the dialog's item child listener.
     */
    private class DoctorServiceAdapter extends BaseQuickAdapter<BindDoctorBean, BaseViewHolder> {

        public DoctorServiceAdapter(ArrayList<BindDoctorBean> list) {
            super(R.layout.rv_item_doctor_service, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, BindDoctorBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, BindDoctorBean bean) {

            // addOnClickListener registers these ids with the adapter, which is what lets
            // onItemChildClick in setupList receive taps on the two blocks.
            holder.addOnClickListener(R.id.rl_voice);
            holder.addOnClickListener(R.id.rl_video);
            RelativeLayout rl_voice = holder.getView(R.id.rl_voice);
            RelativeLayout rl_video = holder.getView(R.id.rl_video);
            //根据类型显示高级、下级或独立医生
            TextView tvDoctorType = holder.getView(R.id.tv_title);
            TextView tvDoctorName = holder.getView(R.id.tv_name);
            TextView tvVoice = holder.getView(R.id.tv_voice);
            TextView tvVideo = holder.getView(R.id.tv_video);
            CircleImageView civAvatar = holder.getView(R.id.civ_avatar);

            // The role is looked up by doctor id in each branch; a role other than these three
            // codes leaves the title text as it was.
            if (doctorRoles.get(bean.getId()).equals("SUPERIOR_VIP")) {
                tvDoctorType.setText(R.string.home_higher_doctor);
            } else if (doctorRoles.get(bean.getId()).equals("SUBORDINATE_VIP")) {
                tvDoctorType.setText(R.string.home_lower_doctor);
            } else if (doctorRoles.get(bean.getId()).equals("INDEPENDENT_VIP")) {
                tvDoctorType.setText(R.string.voice_video_service_self);
            }

            tvDoctorName.setText(bean.getName());
            ImageLoader.loadImage(mContext, civAvatar, bean.getAvatar(), R.drawable.ic_default_avatar);
            List<GoodsDescriptionsBean> descriptions = bean.getGoodsDescriptions();
            // Each AUDIO or VIDEO entry fills in its own price text. A free price gets grey text
            // on a white block, and a paid one gets dark text on the menu background. Entries of
            // any other type are skipped, and if a type appears twice the later entry wins.
            for (GoodsDescriptionsBean goodsBean : descriptions) {
                if (goodsBean.getType().toString().equals("AUDIO")) {
                    String audioPrice = goodsBean.getPrice();
                    tvVoice.setText(mContext.getString(R.string.voice_user_service_price, audioPrice));
                    if(isFreePrice(audioPrice)){
                        tvVoice.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                        rl_voice.setBackgroundResource(R.color.white);
                    }else {
                        tvVoice.setTextColor(mContext.getResources().getColor(R.color.c_181818));
                        rl_voice.setBackgroundResource(R.drawable.bg_doctor_menu);
                    }
                } else if (goodsBean.getType().toString().equals("VIDEO")) {
                    String videoPrice = goodsBean.getPrice();
                    tvVideo.setText(mContext.getString(R.string.video_user_service_price, videoPrice));
                    if(isFreePrice(videoPrice)){
                        tvVideo.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                        rl_video.setBackgroundResource(R.color.white);
                    }else {
                        tvVideo.setTextColor(mContext.getResources().getColor(R.color.c_181818));
                        rl_video.setBackgroundResource(R.drawable.bg_doctor_menu);
                    }
                }
            }
        }
    }
}
