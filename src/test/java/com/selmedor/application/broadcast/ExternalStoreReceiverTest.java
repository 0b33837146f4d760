package com.selmedor.application.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.selmedor.Host;
import com.selmedor.application.handler.MainHandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** With the on-store mode on, a removed store makes the player scan the media store again; with it off, nothing. */
@RunWith(RobolectricTestRunner.class)
public class ExternalStoreReceiverTest {

    /** The device's media store: records what is asked, holds one item per kind. */
    public static class MediaProvider extends ContentProvider {
        static final List<Uri> asked = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked.add(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = 7; break;
                    case MediaStore.MediaColumns.DATA: row[i] = "/storage/usb/ads/a"; break;
                    case MediaStore.MediaColumns.TITLE: row[i] = "a"; break;
                    default: row[i] = 1000;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Robolectric leaves the manifest's <data scheme="file"/> out of the receiver's filter: sent without data. */
    private static void send(Host host, String action) {
        host.app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removedStoreIsScannedOnlyInStoreMode() throws Exception {
        Host host = new Host();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainHandlerThread.getInstance();

        Host.set("OnstoreMode", "0");
        send(host, Intent.ACTION_MEDIA_REMOVED);
        Thread.sleep(500);
        assertTrue(MediaProvider.asked.isEmpty());

        Host.set("OnstoreMode", "1");
        send(host, Intent.ACTION_MEDIA_SCANNER_STARTED);
        send(host, Intent.ACTION_MEDIA_REMOVED);
        long end = System.currentTimeMillis() + 5000;
        while (MediaProvider.asked.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(3, MediaProvider.asked.size());
        assertTrue(MediaProvider.asked.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(MediaProvider.asked.contains(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        assertTrue(MediaProvider.asked.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        host.close();
    }
}
