/*
 * Reports a medicine box's shock setting, volume, IMEI and stored battery level to the server. It
 * then copies that battery level onto the current box in memory and in the database. The box
 * arrives as a parcelable in the handled intent.
 */
package cn.evlalia.core.service;

import android.app.IntentService;
import android.content.Intent;

import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.model.bean.box.MedicBoxVolumeBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

public class UpdateMedicBoxPowerService extends IntentService {

    public UpdateMedicBoxPowerService() {
        super("UpdateMedicBoxPowerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MedicBoxBean medicBoxBean = intent.getParcelableExtra("MEDIC_BOX_BEAN");

        updateBoxPower(medicBoxBean);
    }

    private void updateBoxPower(final MedicBoxBean medicBoxBean) {
        MedicBoxVolumeBean bean = new MedicBoxVolumeBean();
        bean.setShock(medicBoxBean.getInShock());
        bean.setImei(medicBoxBean.getImei());
        bean.setVolume(medicBoxBean.getVolume());

        AppPreferences.init(this);
        // The stored battery string must parse as a decimal integer, e.g. "85" becomes 85.
        // Anything else throws NumberFormatException, and no request is sent.
        bean.setBattery(Integer.parseInt(AppPreferences.getBattery()));
        
        OkHttpManager.postJson().url(ApiUrls.boxVolumeUrl).content(bean).build().execute(new ResultCallBack(this, BaseResponseBean.class, false) {
            @Override
            public void onResponse(Object result, int flag) {
                BaseResponseBean bean = (BaseResponseBean) result;
                handleResponse(bean, flag);
            }

            // Runs for any delivered response without looking at its result, and re-reads the
            // battery from preferences rather than reusing the value that was sent.
            public void handleResponse(BaseResponseBean result, int flag) {
                AppPreferences.init(UpdateMedicBoxPowerService.this);
                String power = AppPreferences.getBattery();

                // The update goes to the box held in ApiUrls.currentMedicBox, which need not be
                // the box that was reported, and is skipped when none is set.
                if (ApiUrls.currentMedicBox != null) {
                    ApiUrls.currentMedicBox.setBatteryRemain(power);

                    // 更新数据库中的药盒电量信息
                    MedicBoxDao.updateBatteryRemain(ApiUrls.currentMedicBox, power);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
