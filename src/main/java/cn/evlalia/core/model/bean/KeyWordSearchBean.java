/*
 * Holds a public, initially empty list of KeyWordBean summaries that callers fill.
 */
package cn.evlalia.core.model.bean;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

import java.util.ArrayList;
import java.util.List;

public class KeyWordSearchBean {

    public List<KeyWordBean> summaries = new ArrayList<KeyWordBean>();
    
}
