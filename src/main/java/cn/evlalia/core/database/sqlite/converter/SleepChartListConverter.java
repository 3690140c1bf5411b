/*
 * Converts the chart points of one night to and from one JSON array string for greenDAO, using
 * Gson both ways.
 */
package cn.evlalia.core.database.sqlite.converter;

import cn.evlalia.core.model.bean.BandSleepChartBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the chart points of one night of sleep as a JSON array in one TEXT column.
 */
public class SleepChartListConverter implements PropertyConverter<List<BandSleepChartBean>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<BandSleepChartBean> convertToEntityProperty(String databaseValue) {
        // Null or empty text yields an empty ArrayList, so callers can iterate without a null
        // check.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        // The list is read back as an ArrayList of BandSleepChartBean whatever List type was
        // written.
        return gson.fromJson(databaseValue, new TypeToken<ArrayList<BandSleepChartBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<BandSleepChartBean> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
