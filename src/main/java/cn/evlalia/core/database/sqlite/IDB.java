package cn.evlalia.core.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A bean stored in a table of HeartDB: read from a cursor row and written as content values.
 */
public interface IDB<T> {

    T cursorToBean(Cursor cursor);

    ContentValues beanToValues();
}
