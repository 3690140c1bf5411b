/*
 * Response type whose type argument is the class itself; it keeps a suggestions list of
 * MedicNameTypeBean entries directly on itself, starting empty, rather than in a nested payload.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.MedicNameTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SucMedicNameTypeBean extends BaseResponseBean<SucMedicNameTypeBean> {
    private List<MedicNameTypeBean>suggestions= new ArrayList<>();

    public List<MedicNameTypeBean> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<MedicNameTypeBean> suggestions) {
        this.suggestions = suggestions;
    }
}
