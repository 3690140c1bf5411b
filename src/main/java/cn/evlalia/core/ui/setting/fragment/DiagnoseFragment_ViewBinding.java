/*
 * Connects a DiagnoseFragment to the views of its inflated layout and clears those links again
 * later. The constructor looks up each required view by id, casts it to the declared type and
 * stores it in the matching field of the fragment. It also wires the ll_my_bill view so that a
 * click calls the fragment's onViewClicked. unbind reverses all of this and may run only once per
 * binding instance. Every view field set in the constructor has a matching null assignment in
 * unbind, and any field added to one must be added to the other.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

/**
 * The fragment type is generic so that subclasses of DiagnoseFragment can reuse this binding,
 * because only the fields and onViewClicked are needed.
 */
public class DiagnoseFragment_ViewBinding<T extends DiagnoseFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach the click listener; it is the same view that was found
     * by the id ll_my_bill.
     */
    private View myBillView;

    /**
     * Each findRequiredViewAsType call throws if the id is absent from source or the view has the
     * wrong class. The quoted field name is used in that error message, so a layout mismatch fails
     * here instead of causing a null or cast error later.
     */
    public DiagnoseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The target's fields are written directly, so they must be visible from this package and
        // have a type that the found view can be assigned to.
        target.tvNameDesc = Utils.findRequiredViewAsType(source, R.id.tv_name_desc, "field 'tvNameDesc'", TextView.class);
        target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);

        target.tvHeartTitle = Utils.findRequiredViewAsType(source, R.id.tv_heart_title, "field 'tvHeartTitle'", TextView.class);
        target.rvHeart = Utils.findRequiredViewAsType(source, R.id.rv_heart, "field 'rvHeart'", RecyclerView.class);
        target.tvHeartTip = Utils.findRequiredViewAsType(source, R.id.tv_heart_tip, "field 'tvHeartTip'", TextView.class);

        target.tvHeartDiagnosisTitle = Utils.findRequiredViewAsType(source, R.id.tv_heart_diagnosis_title, "field 'tvHeartDiagnosisTitle'", TextView.class);
        target.tvHeartDiagnosis = Utils.findRequiredViewAsType(source, R.id.tv_heart_diagnosis, "field 'tvHeartDiagnosis'", TextView.class);
        target.rvHeartDiagnosis = Utils.findRequiredViewAsType(source, R.id.rv_heart_diagnosis, "field 'rvHeartDiagnosis'", RecyclerView.class);

        target.tvHeartProcess = Utils.findRequiredViewAsType(source, R.id.tv_heart_process, "field 'tvHeartProcess'", TextView.class);
        target.rvTumourTreatment = Utils.findRequiredViewAsType(source, R.id.rv_tumour_treatment, "field 'rvTumourTreatment'", RecyclerView.class);
        target.tvTreatmentTip = Utils.findRequiredViewAsType(source, R.id.tv_treatment_tip, "field 'tvTreatmentTip'", TextView.class);
        target.rvHeartProcess = Utils.findRequiredViewAsType(source, R.id.rv_heart_process, "field 'rvHeartProcess'", RecyclerView.class);

        target.tvOtherNephroticYear = Utils.findRequiredViewAsType(source, R.id.tv_other_nephrotic_year, "field 'tvOtherNephroticYear'", TextView.class);
        target.tvOtherNephroticStatus = Utils.findRequiredViewAsType(source, R.id.tv_other_nephrotic_status, "field 'tvOtherNephroticStatus'", TextView.class);
        target.tvOtherRenalArteryYear = Utils.findRequiredViewAsType(source, R.id.tv_other_renal_artery_year, "field 'tvOtherRenalArteryYear'", TextView.class);
        target.tvOtherRenalArteryStatus = Utils.findRequiredViewAsType(source, R.id.tv_other_renal_artery_status, "field 'tvOtherRenalArteryStatus'", TextView.class);
        target.tvOtherSleepApneaYear = Utils.findRequiredViewAsType(source, R.id.tv_other_sleep_apnea_year, "field 'tvOtherSleepApneaYear'", TextView.class);
        target.tvOtherSleepApneaStatus = Utils.findRequiredViewAsType(source, R.id.tv_other_sleep_apnea_status, "field 'tvOtherSleepApneaStatus'", TextView.class);
        target.tvOtherDuodenalUlcerYear = Utils.findRequiredViewAsType(source, R.id.tv_other_duodenal_ulcer_year, "field 'tvOtherDuodenalUlcerYear'", TextView.class);
        target.tvOtherDuodenalUlcerStatus = Utils.findRequiredViewAsType(source, R.id.tv_other_duodenal_ulcer_status, "field 'tvOtherDuodenalUlcerStatus'", TextView.class);
        target.tvOtherPyloriYear = Utils.findRequiredViewAsType(source, R.id.tv_other_pylori_year, "field 'tvOtherPyloriYear'", TextView.class);
        target.tvOtherPyloriYearStatus = Utils.findRequiredViewAsType(source, R.id.tv_other_pylori_year_status, "field 'tvOtherPyloriYearStatus'", TextView.class);
        target.rvOtherDiagnosis = Utils.findRequiredViewAsType(source, R.id.rv_other_diagnosis, "field 'rvOtherDiagnosis'", RecyclerView.class);

        target.tvHighBloodYear = Utils.findRequiredViewAsType(source, R.id.tv_high_blood_year, "field 'tvHighBloodYear'", TextView.class);
        target.tvHighBloodStatus = Utils.findRequiredViewAsType(source, R.id.tv_high_blood_status, "field 'tvHighBloodStatus'", TextView.class);
        target.tvSugarIllnessYear = Utils.findRequiredViewAsType(source, R.id.tv_sugar_illness_year, "field 'tvSugarIllnessYear'", TextView.class);
        target.tvSugarIllnessStatus = Utils.findRequiredViewAsType(source, R.id.tv_sugar_illness_status, "field 'tvSugarIllnessStatus'", TextView.class);
        target.tvHighFatYear = Utils.findRequiredViewAsType(source, R.id.tv_high_fat_year, "field 'tvHighFatYear'", TextView.class);
        target.tvHighFatStatus = Utils.findRequiredViewAsType(source, R.id.tv_high_fat_status, "field 'tvHighFatStatus'", TextView.class);
        target.tvHighUricYear = Utils.findRequiredViewAsType(source, R.id.tv_high_uric_year, "field 'tvHighUricYear'", TextView.class);
        target.tvHighUricStatus = Utils.findRequiredViewAsType(source, R.id.tv_high_uric_status, "field 'tvHighUricStatus'", TextView.class);
        target.tvFamilyNoData = Utils.findRequiredViewAsType(source, R.id.tv_family_no_data, "field 'tvFamilyNoData'", TextView.class);

        target.tvFatherIllness = Utils.findRequiredViewAsType(source, R.id.tv_father_illness, "field 'tvFatherIllness'", TextView.class);
        target.llFamilyFather = Utils.findRequiredViewAsType(source, R.id.ll_family_father, "field 'llFamilyFather'", LinearLayout.class);
        target.tvMotherIllness = Utils.findRequiredViewAsType(source, R.id.tv_mother_illness, "field 'tvMotherIllness'", TextView.class);
        target.llFamilyMother = Utils.findRequiredViewAsType(source, R.id.ll_family_mother, "field 'llFamilyMother'", LinearLayout.class);
        target.tvBrotherIllness = Utils.findRequiredViewAsType(source, R.id.tv_brother_illness, "field 'tvBrotherIllness'", TextView.class);
        target.llFamilyBrother = Utils.findRequiredViewAsType(source, R.id.ll_family_brother, "field 'llFamilyBrother'", LinearLayout.class);
        target.llFamilyHistory = Utils.findRequiredViewAsType(source, R.id.ll_family_history, "field 'llFamilyHistory'", LinearLayout.class);

        target.tvSmokingYear = Utils.findRequiredViewAsType(source, R.id.tv_smoking_year, "field 'tvSmokingYear'", TextView.class);
        target.tvSmokingRate = Utils.findRequiredViewAsType(source, R.id.tv_smoking_rate, "field 'tvSmokingRate'", TextView.class);
        target.tvSmokingStatus = Utils.findRequiredViewAsType(source, R.id.tv_smoking_status, "field 'tvSmokingStatus'", TextView.class);
        target.tvDrinkingYear = Utils.findRequiredViewAsType(source, R.id.tv_drinking_year, "field 'tvDrinkingYear'", TextView.class);
        target.tvDrinkingRate = Utils.findRequiredViewAsType(source, R.id.tv_drinking_rate, "field 'tvDrinkingRate'", TextView.class);
        target.tvDrinkingStatus = Utils.findRequiredViewAsType(source, R.id.tv_drinking_status, "field 'tvDrinkingStatus'", TextView.class);
        target.tvAllergyContent = Utils.findRequiredViewAsType(source, R.id.tv_allergy_content, "field 'tvAllergyContent'", TextView.class);

        // findRequiredView is used instead of the typed lookup because only a View is needed to
        // attach a listener; the string names the method for the error message.
        View view = Utils.findRequiredView(source, R.id.ll_my_bill, "method 'onViewClicked'");
        myBillView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still
        // pending, so a fast double tap calls onViewClicked once. The anonymous class captures the
        // final target parameter, which is why the listener must be removed in unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local first so that the null check and all later assignments
        // act on the same reference.
        T target = this.target;
        // A second call finds target already null and fails with this exception, so calling unbind
        // twice is reported rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling every view field means the fragment holds no views after its view hierarchy is
        // destroyed. Any later use of these fields before the next bind will throw
        // NullPointerException.
        target.tvNameDesc = null;
        target.tvOther = null;

        target.tvHeartTitle = null;
        target.rvHeart = null;
        target.tvHeartTip = null;

        target.tvHeartDiagnosisTitle = null;
        target.tvHeartDiagnosis = null;
        target.rvHeartDiagnosis = null;

        target.tvHeartProcess = null;
        target.rvTumourTreatment = null;
        target.tvTreatmentTip = null;
        target.rvHeartProcess = null;

        target.tvOtherNephroticYear = null;
        target.tvOtherNephroticStatus = null;
        target.tvOtherRenalArteryYear = null;
        target.tvOtherRenalArteryStatus = null;
        target.tvOtherSleepApneaYear = null;
        target.tvOtherSleepApneaStatus = null;
        target.tvOtherDuodenalUlcerYear = null;
        target.tvOtherDuodenalUlcerStatus = null;
        target.tvOtherPyloriYear = null;
        target.tvOtherPyloriYearStatus = null;
        target.rvOtherDiagnosis = null;

        target.tvHighBloodYear = null;
        target.tvHighBloodStatus = null;
        target.tvSugarIllnessYear = null;
        target.tvSugarIllnessStatus = null;
        target.tvHighFatYear = null;
        target.tvHighFatStatus = null;
        target.tvHighUricYear = null;
        target.tvHighUricStatus = null;
        target.tvFamilyNoData = null;

        target.tvFatherIllness = null;
        target.llFamilyFather = null;
        target.tvMotherIllness = null;
        target.llFamilyMother = null;
        target.tvBrotherIllness = null;
        target.llFamilyBrother = null;
        target.llFamilyHistory = null;

        target.tvSmokingYear = null;
        target.tvSmokingRate = null;
        target.tvSmokingStatus = null;
        target.tvDrinkingYear = null;
        target.tvDrinkingRate = null;
        target.tvDrinkingStatus = null;
        target.tvAllergyContent = null;

        // The listener is removed before the reference is dropped, so the view no longer holds the
        // captured fragment through the anonymous listener.
        myBillView.setOnClickListener(null);
        myBillView = null;

        // This is cleared last so that the guard above only trips once the whole teardown has
        // finished.
        this.target = null;
    }
}
