/*
 * Converts a record's blood pressure readings to and from one JSON array string for greenDAO,
 * using Gson both ways.
 */
package cn.evlalia.core.database.sqlite.converter;

import cn.evlalia.core.model.bean.BloodPressureValueBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the band's blood pressure readings of one record as a JSON array in one TEXT column.
 */
public class PressureListConverter implements PropertyConverter<LinkedList<BloodPressureValueBean>, String> {

    private final Gson gson = new Gson();

    @Override
    public LinkedList<BloodPressureValueBean> convertToEntityProperty(String databaseValue) {
        // Rows whose column was never filled read as an empty list instead of null.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new LinkedList<>();
        }
        // The TypeToken subclass carries the full LinkedList of BloodPressureValueBean type, so
        // each array element becomes that bean.
        return gson.fromJson(databaseValue, new TypeToken<LinkedList<BloodPressureValueBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(LinkedList<BloodPressureValueBean> entityProperty) {
        // An empty list becomes the text [], which reads back as an empty list.
        return gson.toJson(entityProperty);
    }
}
