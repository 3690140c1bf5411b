/*
 * Converts a record's heart rate readings to and from one JSON array string for greenDAO, with
 * Gson doing both directions.
 */
package cn.evlalia.core.database.sqlite.converter;

import cn.evlalia.core.model.bean.BandHeartRateBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the band's heart rate readings of one record as a JSON array in one TEXT column.
 */
public class HeartRateListConverter implements PropertyConverter<LinkedList<BandHeartRateBean>, String> {

    private final Gson gson = new Gson();

    @Override
    public LinkedList<BandHeartRateBean> convertToEntityProperty(String databaseValue) {
        // A null or empty column reads back as an empty list, so callers never get null for rows
        // never written.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new LinkedList<>();
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // BandHeartRateBean objects in a LinkedList.
        return gson.fromJson(databaseValue, new TypeToken<LinkedList<BandHeartRateBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(LinkedList<BandHeartRateBean> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
