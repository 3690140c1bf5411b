/*
 * Response bean parameterized by its own type, carrying pressure data in bps.
 */
package cn.evlalia.core.model.bean.success;

public class SucGetPressureBean extends BaseResponseBean<SucGetPressureBean> {

	public GetPressureBean bps;
}
