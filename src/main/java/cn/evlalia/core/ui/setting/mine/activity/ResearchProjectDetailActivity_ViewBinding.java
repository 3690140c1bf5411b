/*
 * Connects ResearchProjectDetailActivity's annotated fields and click handler to views found under
 * a root view. The constructor looks up each required id and assigns the typed view to its field.
 * It gives the three clickable ids debounced listeners that all forward to onViewClicked, and
 * keeps those three views so unbind can remove their listeners. unbind nulls every field and may
 * run only once.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ResearchProjectDetailActivity_ViewBinding<T extends ResearchProjectDetailActivity> implements Unbinder {
    protected T target;
    /**
     * Clickable views held only so unbind can clear their listeners; tv_project_exit has no field
     * on the activity.
     */
    private View viewQuestionAll;
    private View viewInspectAll;
    private View viewProjectExit;

    public ResearchProjectDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.rvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'rvQuestion'", RecyclerView.class);
        target.rvInspect = Utils.findRequiredViewAsType(source, R.id.rv_inspect, "field 'rvInspect'", RecyclerView.class);
        target.rvProjectFile = Utils.findRequiredViewAsType(source, R.id.rv_project_file, "field 'rvProjectFile'", RecyclerView.class);
        target.tvBasicDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_basic_doctor_name, "field 'tvBasicDoctorName'", TextView.class);
        target.tvBasicHospital = Utils.findRequiredViewAsType(source, R.id.tv_basic_hospital, "field 'tvBasicHospital'", TextView.class);
        target.tvBasicProjectProgress = Utils.findRequiredViewAsType(source, R.id.tv_basic_project_progress, "field 'tvBasicProjectProgress'", TextView.class);
        target.tvBasicProjectCycle = Utils.findRequiredViewAsType(source, R.id.tv_basic_project_cycle, "field 'tvBasicProjectCycle'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        // For clickable ids the view is found once, cast for the field and then given a listener,
        // so the field and the handler share one lookup.
        view = Utils.findRequiredView(source, R.id.tv_question_all, "field 'tvQuestionAll' and method 'onViewClicked'");
        target.tvQuestionAll = Utils.castView(view, R.id.tv_question_all, "field 'tvQuestionAll'", TextView.class);
        viewQuestionAll = view;
        // The debouncing listener drops repeated taps that arrive before the previous one is
        // handled. It passes the view on so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_inspect_all, "field 'tvInspectAll' and method 'onViewClicked'");
        target.tvInspectAll = Utils.castView(view, R.id.tv_inspect_all, "field 'tvInspectAll'", TextView.class);
        viewInspectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlExit = Utils.findRequiredViewAsType(source, R.id.rl_exit, "field 'rlExit'", RelativeLayout.class);
        target.cvChecked = Utils.findRequiredViewAsType(source, R.id.cv_checked, "field 'cvChecked'", CardView.class);
        target.cvQuestion = Utils.findRequiredViewAsType(source, R.id.cv_question, "field 'cvQuestion'", CardView.class);
        // This id is bound only for its click, so no field is set.
        view = Utils.findRequiredView(source, R.id.tv_project_exit, "method 'onViewClicked'");
        viewProjectExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvQuestion = null;
        target.rvInspect = null;
        target.rvProjectFile = null;
        target.tvBasicDoctorName = null;
        target.tvBasicHospital = null;
        target.tvBasicProjectProgress = null;
        target.tvBasicProjectCycle = null;
        target.scrollView = null;
        target.tvQuestionAll = null;
        target.tvInspectAll = null;
        target.rlExit = null;
        target.cvChecked = null;
        target.cvQuestion = null;

        // Listeners are removed before the held views are dropped, so those views stop referring
        // to the activity through their listeners.
        viewQuestionAll.setOnClickListener(null);
        viewQuestionAll = null;
        viewInspectAll.setOnClickListener(null);
        viewInspectAll = null;
        viewProjectExit.setOnClickListener(null);
        viewProjectExit = null;

        this.target = null;
    }
}
