/*
 * Builds a grid of CELL_COUNT cells from the box's plans in PlanDao and from its BoxStateCache,
 * and tracks one picked cell kept as TokenStore's box position. findPage builds a grid once per
 * IMEI and caches it. The build fills the shared cells array, which is what showPicked recolors.
 * pick toggles the stored position, repaints, then posts a BoxPositionEvent. buildGrid is static,
 * so MobileBoxAdapter also uses it without picking, passing no array and no click.
 */
package cn.evlalia.core.box.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.box.mobile.state.BoxStateCache;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.BoxPositionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page of one box on the slot screen: its cells, each with the medicine it holds; tapping a
 * cell picks it (stored as the box position and posted as BoxPositionEvent), tapping it again
 * takes the medicine out of the box (position 0).
 */
public class BoxViewPager {

    /** Cells of a box, numbered 1 to CELL_COUNT. */
    public static final int CELL_COUNT = 7;
    /**
     * Four cells per row, so the 7 cells fill rows of cells 1–4 and 5–7.
     */
    private static final int COLUMNS = 4;
    private static final int COLOR_FREE = Color.parseColor("#F2F2F2");
    private static final int COLOR_TAKEN = Color.parseColor("#DCEBFA");
    private static final int COLOR_PICKED = Color.parseColor("#3592DE");

    /** The view of one box page. */
    public static class Page {
        public final View rootView;

        Page(View rootView) {
            this.rootView = rootView;
        }
    }

    private final Context context;
    private final MedicBoxBean box;
    private final Map<String, Page> pages = new HashMap<>();
    /**
     * Size CELL_COUNT + 1 so a cell number indexes its view directly; slot 0 stays empty. Each new
     * page overwrites these views, so they belong to the page built last.
     */
    private final TextView[] cells = new TextView[CELL_COUNT + 1];

    private BoxViewPager(Context context, MedicBoxBean box) {
        this.context = context;
        this.box = box;
    }

    public static BoxViewPager create(Context context, MedicBoxBean box) {
        return new BoxViewPager(context, box);
    }

    /** The page of the box with this IMEI, built on first use. */
    public Page findPage(String imei) {
        Page page = pages.get(imei);
        if (page == null) {
            page = new Page(buildGrid(context, box, cells, this::pick));
            pages.put(imei, page);
            // Paints the stored position onto the new views, so a pick made earlier still shows
            // after a rebuild.
            showPicked(TokenStore.getBoxPosition(context));
        }
        return page;
    }

    private void pick(int cell) {
        // Tapping the picked cell again stores 0, which matches no cell, so every cell shows
        // unpicked. For example, with 3 stored, tapping 3 gives 0 and tapping 5 gives 5.
        int picked = TokenStore.getBoxPosition(context) == cell ? 0 : cell;
        TokenStore.saveBoxPosition(context, picked);
        showPicked(picked);
        // Listeners receive the same number that was just stored and painted.
        EventBus.getDefault().post(new BoxPositionEvent(picked));
    }

    private void showPicked(int picked) {
        for (int i = 1; i <= CELL_COUNT; i++) {
            // The null checks cover the time before any page has been built.
            if (cells[i] != null && i == picked) {
                cells[i].setBackgroundColor(COLOR_PICKED);
                cells[i].setTextColor(Color.WHITE);
                cells[i].setSelected(true);
            } else if (cells[i] != null) {
                cells[i].setSelected(false);
                cells[i].setTextColor(Color.DKGRAY);
                // An unpicked cell falls back to the taken or free color, using the activated flag
                // that buildGrid set. Losing the pick highlight therefore never loses the taken
                // state.
                cells[i].setBackgroundColor(cells[i].isActivated() ? COLOR_TAKEN : COLOR_FREE);
            }
        }
    }

    /** What a tap on a cell does. */
    public interface CellClick {
        void onCell(int cell);
    }

    /**
     * The box's cells in rows: each shows its number and the medicine of the plans in it (taken
     * cells are marked activated). With a click, the cells can be picked.
     */
    public static LinearLayout buildGrid(Context context, MedicBoxBean box, TextView[] out, CellClick click) {
        Map<Integer, String> names = new HashMap<>();
        List<PlanBean> plans = box == null ? null : PlanDao.getPlansByImei(box.getImei());
        if (plans != null) {
            for (PlanBean plan : plans) {
                // Positions of 0 or less belong to no cell. The first plan found for a cell names
                // it, and later plans in the same cell are not shown.
                if (plan.getPositionNo() > 0 && !names.containsKey(plan.getPositionNo())) {
                    names.put(plan.getPositionNo(), plan.getMedicineName());
                }
            }
        }
        // The cache can mark a cell as filled even when no plan names it.
        BoxStateCache state = box == null ? null : BoxStateCache.get(context, box.getImei());
        float density = context.getResources().getDisplayMetrics().density;
        // Four density-independent pixels, converted to pixels; at density 2.0 this is 8 px.
        int pad = (int) (4 * density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 1; i <= CELL_COUNT; i++) {
            // A new row starts at cells 1 and 5, where (i - 1) is 0 and 4.
            if ((i - 1) % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final int cell = i;
            TextView view = new TextView(context);
            String name = names.get(i);
            boolean taken = !TextUtils.isEmpty(name) || (state != null && state.isUsed(i));
            view.setText(TextUtils.isEmpty(name) ? String.valueOf(i) : i + "\n" + name);
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (48 * density));
            view.setTextColor(Color.DKGRAY);
            view.setActivated(taken);
            view.setBackgroundColor(taken ? COLOR_TAKEN : COLOR_FREE);
            view.setTag(i);
            if (click != null) {
                // The lambda captures cell, the final copy of i, so each listener reports its own
                // number.
                view.setOnClickListener(v -> click.onCell(cell));
            }
            // Width 0 with weight 1 gives every cell an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad, pad, pad, pad);
            row.addView(view, lp);
            // An array shorter than CELL_COUNT + 1 receives only the cells that fit.
            if (out != null && i < out.length) {
                out[i] = view;
            }
        }
        // Pads the last row with blank weighted views so its cells keep the same width as the full
        // rows. With 7 % 4 = 3, one spacer is added at rest 3 and the loop stops at 4. A full last
        // row gives rest 0, which skips the loop.
        for (int rest = CELL_COUNT % COLUMNS; rest != 0 && rest < COLUMNS; rest++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return grid;
    }
}
