/*
 * Converts a record's blood oxygen readings to and from one JSON array string for greenDAO through
 * a single Gson instance.
 */
package cn.evlalia.core.database.sqlite.converter;

import cn.evlalia.core.model.bean.BandBloodOxygenBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the band's blood oxygen readings of one record as a JSON array in one TEXT column.
 */
public class OxygenListConverter implements PropertyConverter<LinkedList<BandBloodOxygenBean>, String> {

    private final Gson gson = new Gson();

    @Override
    public LinkedList<BandBloodOxygenBean> convertToEntityProperty(String databaseValue) {
        // Null or empty text gives a fresh empty list rather than null.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new LinkedList<>();
        }
        // Without the TypeToken's captured generic type, Gson could not know the elements are
        // BandBloodOxygenBean.
        return gson.fromJson(databaseValue, new TypeToken<LinkedList<BandBloodOxygenBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(LinkedList<BandBloodOxygenBean> entityProperty) {
        // A null list is written as the JSON text null, which is not empty and so reads back as
        // null.
        return gson.toJson(entityProperty);
    }
}
