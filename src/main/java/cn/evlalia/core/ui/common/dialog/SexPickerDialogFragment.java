/*
 * Shows a bottom dialog where the user picks one of two sexes by tapping a row, and reports the
 * choice as the localized male or female string. newInstance puts the starting value in the
 * arguments and the callback in a field, and onCreate reads the value back into selectedSex.
 * createContentView then binds the views, highlights the starting row through updateSexSelection
 * and wires the taps. A tap on either row updates selectedSex, closes the dialog and calls the
 * callback, while the close icon closes it without a callback.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 性别选择
 */
public class SexPickerDialogFragment extends BaseBottomDialogFragment {
    private ImageView menImage;
    private LinearLayout menLayout;
    private TextView menText;
    private ImageView womenImage;
    private LinearLayout womenLayout;
    private TextView womenText;

    /**
     * Holds the localized text of the current choice; it is compared with
     * getString(R.string.female) and getString(R.string.male), so a value in any other form
     * matches neither.
     */
    private String selectedSex;
    /**
     * Held per instance, set by newInstance for the fragment it creates.
     */
    private SexSelectedCallback listener;


    //创建dialog---------------------------------------------------------------------------------------
    public static SexPickerDialogFragment newInstance(String sex, SexSelectedCallback listener) {
        SexPickerDialogFragment sexPickerDialogFragment = new SexPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_sex", sex);
        sexPickerDialogFragment.setArguments(bundle);
        // The starting sex goes into the arguments Bundle under "origin_sex", but the callback is
        // only assigned to this field, so it is set only on the instance returned here.
        sexPickerDialogFragment.listener = listener;
        return sexPickerDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Null when the key is absent, which createContentView treats like an empty value and
            // turns into the male default.
            selectedSex = bundle.getString("origin_sex", null);
        }
    }


    //初始化界面-------------------------------------------------------------------------------------
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sex_picker, null);

        TextView tvTopTitle = view.findViewById(R.id.tv_top_title);
        ImageView ivSelectClose = view.findViewById(R.id.iv_select_close);

        // This local menLayout is the whole row (ll_sex_men) and receives the click, while the
        // field this.menLayout is the inner circle (ll_sex_men_img) that updateSexSelection
        // recolors; womenLayout below is split the same way.
        LinearLayout menLayout = view.findViewById(R.id.ll_sex_men);
        this.menLayout = view.findViewById(R.id.ll_sex_men_img);
        this.menImage = view.findViewById(R.id.iv_sex_men_img);
        this.menText = view.findViewById(R.id.tv_sex_men);

        LinearLayout womenLayout = view.findViewById(R.id.ll_sex_women);
        this.womenLayout = view.findViewById(R.id.ll_sex_women_img);
        this.womenImage = view.findViewById(R.id.iv_sex_women_img);
        this.womenText = view.findViewById(R.id.tv_sex_women);


        tvTopTitle.setText(getString(R.string.dialog_select_sex));

        ivSelectClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });


        // Three cases: the female string highlights women, the male string highlights men, and any
        // other non-empty text calls neither, keeping the layout's own look and leaving that text
        // in selectedSex. Empty or null highlights men and stores the male string.
        if (!TextUtils.isEmpty(selectedSex)) {
            if (getString(R.string.female).equals(selectedSex)) {
                updateSexSelection(false);
            } else if (getString(R.string.male).equals(selectedSex)) {
                updateSexSelection(true);
            }
        } else {
            updateSexSelection(true);
            selectedSex = getString(R.string.male);
        }

        menLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                updateSexSelection(true);
                selectedSex = getString(R.string.male);
                getDialog().dismiss();
                if(listener!=null){
                    listener.onSelected(selectedSex);
                }
            }
        });

        womenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                updateSexSelection(false);
                selectedSex = getString(R.string.female);
                getDialog().dismiss();
                if(listener!=null){
                    listener.onSelected(selectedSex);
                }
            }
        });


        View viewbottom = view.findViewById(R.id.rl_dialog_ok);
        // The confirm bar is hidden, so a choice is committed by tapping a row; the visibility
        // change is also reported to VdsAgent.
        viewbottom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewbottom, View.GONE);
        view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
                if(listener!=null){
                    listener.onSelected(selectedSex);
                }
            }
        });

        AutoLayoutHelper.applyAutoLayout(view);
        return view;
    }


    //选择方法---------------------------------------------------------------------------------------
    private void updateSexSelection(boolean selectMen) {
        // Puts the two rows in opposite states: with selectMen true the men circle gets the blue
        // background, the men_sel icon and blue text, while women gets the gray background,
        // women_nor and gray text; false swaps them. The fields must already be bound by
        // createContentView.
        menLayout.setBackgroundResource(selectMen ? R.drawable.shape_circle_bule_90 : R.drawable.shape_circle_858e_90);
        menImage.setImageResource(selectMen ? R.drawable.men_sel : R.drawable.men_nor);
        menText.setTextColor(selectMen ? getResources().getColor(R.color.primary_blue_2b) : getResources().getColor(R.color.primary_gray_858e));
        womenLayout.setBackgroundResource(selectMen ? R.drawable.shape_circle_858e_90: R.drawable.shape_circle_bule_90);
        womenImage.setImageResource(selectMen ? R.drawable.women_nor : R.drawable.women_sel);
        womenText.setTextColor(selectMen ? getResources().getColor(R.color.primary_gray_858e) : getResources().getColor(R.color.primary_blue_2b));
    }


    //回调-------------------------------------------------------------------------------------------
    public interface SexSelectedCallback {
        void onSelected(String sex);
    }
}
