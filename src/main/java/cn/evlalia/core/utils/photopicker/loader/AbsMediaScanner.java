/*
 * Queries an Android content provider once and turns each returned row into an item of type T.
 * scan() takes the URI, projection, selection, arguments and sort order from the subclass hooks
 * and runs them through the context's ContentResolver. It then passes each row to readItem,
 * keeping the cursor's order.
 */
package cn.evlalia.core.utils.photopicker.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class AbsMediaScanner<T> {
    private Context context;

    public AbsMediaScanner(Context context) {
        this.context = context;
    }

    public ArrayList<T> scan() {
        ArrayList<T> folder = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor =
            cr.query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                folder.add(readItem(cursor));
            }
            cursor.close();
        }
        return folder;
    }

    protected abstract Uri getContentUri();

    protected abstract T readItem(Cursor cursor);

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();
}
