/*
 * Bottom dialog for choosing an education level from a fixed list shown as a grid.
 * createContentView builds the adapter over that list and marks the starting entry. A tap on a
 * cell records the level, highlights it, dismisses and reports it, so the confirm button is
 * hidden. The close icon dismisses without a callback.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.setting.account.adapter.OptionListAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class EducationPickerDialogFragment extends BaseBottomDialogFragment {
    private SimpleGridView gridView;
    private OptionListAdapter adapter;
    /**
     * 选择的学历回调
     */
    public interface OnEducationPickedListener {
        void onEducationPicked(String education);
    }

    /**
     * Set by newInstance for this instance only.
     */
    private OnEducationPickedListener listener;

    /**
     * Null when no level was given, in which case createContentView preselects the first entry.
     */
    private String originEducation;

    private String selectedEducation;

    public static EducationPickerDialogFragment newInstance(String originEducation, OnEducationPickedListener listener) {
        EducationPickerDialogFragment fragment = new EducationPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_education", originEducation);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            originEducation = bundle.getString("origin_education", null);
        }
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_picker_user_education, null);
        gridView = (SimpleGridView) rootView.findViewById(R.id.gv_user_education_level);
        // Created on the first call only; later calls reuse the same adapter over the same list.
        if (adapter == null) {
            adapter = new OptionListAdapter(activity, educationLevels);
        }
        gridView.setAdapter(adapter);
        if (originEducation == null) {
            adapter.setSelectedPosition(0);
            selectedEducation = (String) educationLevels.get(0);
        } else {
            // indexOf compares with equals; a value not in the list gives -1, which is passed to
            // setSelectedPosition as it is, while selectedEducation still keeps the given text.
            adapter.setSelectedPosition(educationLevels.indexOf(originEducation));
            selectedEducation = originEducation;
        }
        TextView title = (TextView) rootView.findViewById(R.id.tv_top_title);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_select_close);
        title.setText(getString(R.string.dialog_select_education));
        // 关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The grid position indexes educationLevels directly, which works because the
                // adapter was built from this same list in the same order.
                selectedEducation = (String) educationLevels.get(position);
                adapter.setSelectedPosition(position);
                getDialog().dismiss();
                if (listener != null) {
                    listener.onEducationPicked(selectedEducation);
                }
            }
        });
        // 隐藏确定按钮
        View okButton = rootView.findViewById(R.id.rl_dialog_ok);
        // Hidden because a tap on a cell already confirms the choice.
        okButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(okButton, View.GONE);
        // 确定
        rootView.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
                if (listener != null) {
                    listener.onEducationPicked(selectedEducation);
                }
            }
        });
        return rootView;
    }

    /**
     * Raw List of six levels in display order; that order fixes the indices used for the default
     * selection (index 0) and for taps. As an instance initializer it is filled when the fragment
     * is constructed, before createContentView reads it.
     */
    private List educationLevels = new ArrayList<String>() {
        {
            add("初中及以下");
            add("高中或中专");
            add("大专");
            add("本科");
            add("硕士");
            add("博士");
        }
    };
}
