/*
 * Converts the row a Cursor currently points at into a DownloadInfo, keyed by column name.
 */
package com.evdetra.android.database;

import android.database.Cursor;

import base.core.util.store.bean.info.DownloadInfo;

public class DownloadCursors {

    /**
     * Copies every column of the cursor's current row as text.
     */
    public static DownloadInfo read(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // A null getString result becomes a NULL column; a repeated name keeps the last value.
            info.row.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return info;
    }
}
