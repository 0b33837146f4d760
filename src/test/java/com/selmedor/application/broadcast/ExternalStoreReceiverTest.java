package com.selmedor.application.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** The device's media store: records what is asked, holds one item per kind and one under /selmedor/. */
    public static class MediaProvider extends ContentProvider {
        static final List<Uri> asked = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked.add(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            String kind = uri.getPathSegments().get(1);
            for (String path : new String[]{"/storage/usb/ads/" + kind, "/storage/usb/selmedor/hidden"}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns._ID: row[i] = 7; break;
                        case MediaStore.MediaColumns.DATA: row[i] = path; break;
                        case MediaStore.MediaColumns.TITLE: row[i] = Uri.parse(path).getLastPathSegment(); break;
                        default: row[i] = 1000;
                    }
                }
                cursor.addRow(row);
            }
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

    /** ... and the scan is reported to {StoreEntry}report, the beginning first, without what NoScanDir excludes. */
    @Test
    public void removedStoreIsScannedOnlyInStoreMode() throws Exception {
        Host host = new Host();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Host.set("StoreEntry", host.server.entry());
        Host.set("ScanDir", "");
        Host.set("NoScanDir", "/selmedor/");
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

        assertTrue(host.runUntil(5000, () -> host.server.requests("report").size() == 2));
        assertEquals("true", host.server.requests("report").get(0).field("Beginning"));
        String store = host.server.requests("report").get(1).field("StoreInfo");
        for (String title : new String[]{"images", "audio", "video"}) assertTrue(store, store.contains("\"title\":\"" + title + "\""));
        assertFalse(store, store.contains("hidden"));
        host.close();
    }
}
