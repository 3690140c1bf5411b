/*
 * Binds a list of risk assessments into RecyclerView cards. The constructor swaps a null list for
 * an empty one, so getItemCount and onBindViewHolder index it without null checks.
 * onBindViewHolder fills the name and value and maps the status string to a colour through
 * levelColor. It then hands each factor list to bindFactors, which shows or hides that block's
 * title and body as a pair.
 */
package cn.evlalia.core.ui.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RiskAssessmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per risk item: its name, the assessed value coloured by risk level (HIGH, MIDDLE,
 * LOW), and the factors that raise the risk and those that are absent.
 */
public class RiskItemAdapter extends RecyclerView.Adapter<RiskItemAdapter.RiskViewHolder> {

    private final Context context;
    private final List<RiskAssessmentBean> risks;

    public RiskItemAdapter(Context context, ArrayList<RiskAssessmentBean> risks) {
        this.context = context;
        // A null list becomes an empty one; a non-null list is kept by reference, so the caller's
        // later changes appear after a notify.
        this.risks = risks == null ? new ArrayList<RiskAssessmentBean>() : risks;
    }

    @Override
    public RiskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_risk_evaluate, parent, false);
        return new RiskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiskViewHolder holder, int position) {
        RiskAssessmentBean risk = risks.get(position);
        holder.name.setText(risk.name);
        // Text is set on every bind, even when empty, so a recycled card drops what it showed for
        // its previous item.
        holder.valueTitle.setText(TextUtils.isEmpty(risk.valueTitle) ? "" : risk.valueTitle);
        // A null or empty value falls back to the shared empty-data placeholder string.
        holder.value.setText(TextUtils.isEmpty(risk.value) ? context.getString(R.string.health_empty_data) : risk.value);
        // levelColor returns a colour resource id, which getResources().getColor turns into the
        // colour value that setTextColor needs.
        holder.value.setTextColor(context.getResources().getColor(levelColor(risk.status)));
        bindFactors(holder.reasonTitle, holder.reason, risk.reason);
        bindFactors(holder.withoutReasonTitle, holder.withoutReason, risk.withoutReason);
    }

    /**
     * Matching is exact and case-sensitive: "MIDDLE" gives health_state_high_new, while "middle",
     * null or any other text falls to the grey c_999999.
     */
    private int levelColor(String status) {
        if ("HIGH".equals(status)) {
            return R.color.health_state_dangerous_new;
        } else if ("MIDDLE".equals(status)) {
            return R.color.health_state_high_new;
        } else if ("LOW".equals(status)) {
            return R.color.health_state_normal_new;
        }
        return R.color.c_999999;
    }

    // Lists the factors one per line; the block is hidden when there are none.
    private void bindFactors(TextView title, TextView content, List<String> factors) {
        // Null and empty lists are treated alike, and title and content always switch visibility
        // together, so a recycled card never shows a title without its factors.
        boolean empty = factors == null || factors.isEmpty();
        title.setVisibility(empty ? View.GONE : View.VISIBLE);
        content.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Factors are joined with newlines, e.g. ["A", "B"] becomes "A\nB", two lines in one
        // TextView.
        content.setText(empty ? "" : TextUtils.join("\n", factors));
    }

    @Override
    public int getItemCount() {
        return risks.size();
    }

    /**
     * Looks up each view of item_risk_evaluate once, so binding does not search the view tree on
     * every scroll.
     */
    static class RiskViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView valueTitle;
        final TextView value;
        final TextView reasonTitle;
        final TextView reason;
        final TextView withoutReasonTitle;
        final TextView withoutReason;

        RiskViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_risk_name);
            valueTitle = (TextView) itemView.findViewById(R.id.tv_risk_value_title);
            value = (TextView) itemView.findViewById(R.id.tv_risk_value);
            reasonTitle = (TextView) itemView.findViewById(R.id.tv_risk_reason_title);
            reason = (TextView) itemView.findViewById(R.id.tv_risk_reason);
            withoutReasonTitle = (TextView) itemView.findViewById(R.id.tv_risk_without_reason_title);
            withoutReason = (TextView) itemView.findViewById(R.id.tv_risk_without_reason);
        }
    }
}
