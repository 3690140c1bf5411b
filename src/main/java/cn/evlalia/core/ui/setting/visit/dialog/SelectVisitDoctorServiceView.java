/*
 * Builds the content view of a dialog where the user picks between their own doctor and another
 * doctor for a visit. The pick, or a tap on the close icon, is reported through
 * DoctorServiceListener. The constructor inflates and wires the layout at once, but the listener
 * comes later through setListener, so it must be set before the user can touch the view. When the
 * stored hospital id matches one of three fixed values, the own-doctor option is disabled and
 * greyed out.
 */
package cn.evlalia.core.ui.setting.visit.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;

public class SelectVisitDoctorServiceView {

    private Context context;
    private View rootView;

    private DoctorServiceListener listener;

    public interface DoctorServiceListener {
        void onServiceSelected(String service);

        void onClose();
    }

    public SelectVisitDoctorServiceView(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_select_visit_doctor_dialog, null);
        initViews();
    }

    public void setListener(DoctorServiceListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        RadioButton myVisitDoctorBtn = (RadioButton) rootView.findViewById(R.id.rb_select_my_visit_doctor);
        String currentHospital = TokenStore.getHospitalId(context);
        // TextUtils.equals also accepts a null id, which simply matches none of the three strings
        // and leaves the button enabled.
        if (TextUtils.equals(currentHospital, "olLDlK") ||
                TextUtils.equals(currentHospital, "0l9O5O") ||
                TextUtils.equals(currentHospital, "7rqErX") ) {
            myVisitDoctorBtn.setEnabled(false);
            myVisitDoctorBtn.setTextColor(context.getResources().getColor(R.color.c_e8e8e8));
            myVisitDoctorBtn.setBackgroundResource(R.drawable.btn_e8e8e8_trans_common_3);
        }
        ImageView closeView = (ImageView) rootView.findViewById(R.id.iv_close_dialog);
        RadioGroup serviceGroup = (RadioGroup) rootView.findViewById(R.id.rg_select_order_visit_doctor);
        serviceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each checked change sends a fixed service code: ORDER_OWN_DOCTOR for the
                // own-doctor button and ORDER_OTHER_DOCTOR for the other one. Any other id is
                // ignored.
                switch (checkedId) {
                    case R.id.rb_select_my_visit_doctor:
                        listener.onServiceSelected("ORDER_OWN_DOCTOR");
                        break;
                    case R.id.rb_select_other_visit_doctor:
                        listener.onServiceSelected("ORDER_OTHER_DOCTOR");
                        break;
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    public View getView() {
        return rootView;
    }
}
