package cn.evlalia.core.utils.ui.group;

import java.util.Calendar;
import java.util.List;

import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;

/**
 * Which dose group the clock-off pages open on.
 */
public class GroupIndexUtils {

    /** The group whose time of day is nearest to now; 0 for no groups. */
    public static int findDefaultIndex(List<MedicStatusGroupViewBean> groups) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int best = 0;
        int bestGap = Integer.MAX_VALUE;
        for (int i = 0; i < groups.size(); i++) {
            int gap = Math.abs(groups.get(i).getTakeAt() - minutes);
            if (gap < bestGap) {
                bestGap = gap;
                best = i;
            }
        }
        return best;
    }
}
