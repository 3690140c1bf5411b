/*
 * Response data for a pressure query: PressureAddBean entries in a list that starts empty, plus
 * one PressureWeekDetailBean.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.PressureAddBean;
import cn.evlalia.core.model.bean.PressureWeekDetailBean;

import java.util.ArrayList;
import java.util.List;

public class GetPressureBean {
	public List<PressureAddBean> detail = new ArrayList<>();
	public PressureWeekDetailBean week;
}
