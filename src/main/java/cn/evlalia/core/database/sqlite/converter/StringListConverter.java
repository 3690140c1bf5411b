/*
 * Converts a list of strings to and from one JSON array string for greenDAO with Gson.
 */
package cn.evlalia.core.database.sqlite.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a list of strings (image ids) as a JSON array in one TEXT column.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // Null or empty text reads as an empty list.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        // For example, the text ["a","b"] becomes a two-element ArrayList.
        return gson.fromJson(databaseValue, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
