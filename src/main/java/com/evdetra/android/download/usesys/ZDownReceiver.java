/*
 * Handles the system DownloadManager's broadcast for a download, identified by its id. It reads
 * that download's row and passes it to the matching DownloadRecord through DownloadHelper.manager.
 * The record gets its local URI, listeners that accept it are notified, and it is saved.
 */
package com.evdetra.android.download.usesys;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.callback.Callback;
import base.core.util.store.bean.info.DownloadInfo;
import com.evdetra.android.Logger;
import com.evdetra.android.database.DownloadCursors;
import com.evdetra.android.download.usesys.record.DownloadRecord;

public class ZDownReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(final Context context,  Intent intent) {
        // -1 is the default returned when the extra is absent, so the check below ignores
        // broadcasts that carry no download id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        Logger.log("receive..get..download:"+id);
        if (id != -1) {

            // Returns before querying, so a broadcast that arrives before the manager is ready is
            // dropped, not deferred.
            if(!DownloadHelper.manager.isReady()) return;

            DownloadManager dm = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = dm.query(query);
            // No row means DownloadManager no longer knows this id; the record is then left
            // untouched.
            if (cursor.moveToFirst()) {
                final DownloadInfo info = DownloadCursors.read(cursor);
                DownloadHelper.manager.update(id, new Callback<DownloadRecord>() {
                    @Override
                    public void apply(final DownloadRecord record) {
                        // The local URI is set before listeners run so their onComplete sees where
                        // the file was stored.
                        record.setLocalUri(info.row.column("local_uri").value.asString());

                        for(DownloadListener listener: DownloadHelper.manager.listeners()) {
                            if (listener.accepts(record))
                                listener.onComplete(context, record);
                        }

                        // Saving comes after the listeners, so anything they change on the record
                        // is persisted too.
                        DownloadHelper.manager.save(record.getId());
                    }
                });
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    }
}
