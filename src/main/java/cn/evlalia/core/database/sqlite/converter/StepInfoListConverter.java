/*
 * Converts one day's step packets to and from one JSON array string for greenDAO with Gson.
 */
package cn.evlalia.core.database.sqlite.converter;

import cn.evlalia.core.model.bean.BandStepInfoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the step packets of one day from the band as a JSON array in one TEXT column.
 */
public class StepInfoListConverter implements PropertyConverter<LinkedList<BandStepInfoBean>, String> {

    private final Gson gson = new Gson();

    @Override
    public LinkedList<BandStepInfoBean> convertToEntityProperty(String databaseValue) {
        // A missing or empty column gives an empty LinkedList rather than null.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new LinkedList<>();
        }
        // The anonymous TypeToken keeps the generic element type, so Gson builds BandStepInfoBean
        // objects in order.
        return gson.fromJson(databaseValue, new TypeToken<LinkedList<BandStepInfoBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(LinkedList<BandStepInfoBean> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
