/*
 * Inflates item_delete_history_result without a parent and exposes its root and the
 * rl_delete_all_medic layout. The context must be an Activity, because the inflater is taken from
 * it.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;

public class DeleteAllMedicSearchView {
    public View          rootView;
    public RelativeLayout deleteAllMedicLayout;

    public DeleteAllMedicSearchView(Context context) {
        rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_delete_history_result,null);
        deleteAllMedicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_delete_all_medic);
    }
}
