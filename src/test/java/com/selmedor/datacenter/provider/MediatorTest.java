package com.selmedor.datacenter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selmedor.Host;
import com.selmedor.application.config.ConfigGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data center provider, reached as the old callers reach it: a ContentResolver on its authority. */
@RunWith(RobolectricTestRunner.class)
public class MediatorTest {
    private static final String BASE = "content://com.selmedor.datacenter.data/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String one(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void configsPlayerErrorsAndMediaLibraryThroughTheResolver() {
        // configs: the same settings file the main version reads
        Host.set("DeviceNum", "0007");
        assertEquals("0007", one(Uri.parse(BASE + "configs"), "DeviceNum"));
        ContentValues cfg = new ContentValues();
        cfg.put("DeviceNum", "0042");
        resolver.update(Uri.parse(BASE + "configs"), cfg, null, null);
        assertEquals("0042", ConfigGet.basic.DeviceNum());

        // player: MemStore fields by name
        ContentValues player = new ContentValues();
        player.put("Volume", "35");
        resolver.update(Uri.parse(BASE + "player"), player, null, null);
        assertEquals("35", one(Uri.parse(BASE + "player"), "Volume"));

        // errors: kept in insertion order, the same record only once, /errors/N drops the N oldest
        for (String code : new String[]{"3001", "3002", "3002", "3003"}) {
            ContentValues e = new ContentValues();
            e.put("ErrorCode", code);
            resolver.insert(Uri.parse(BASE + "errors"), e);
        }
        resolver.delete(Uri.parse(BASE + "errors/2"), null, null);
        try (Cursor c = resolver.query(Uri.parse(BASE + "errors"), new String[]{"ErrorCode"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("3003", c.getString(0));
        }

        // medialibrary: insert by MediaID updates an existing row instead of adding one
        ContentValues media = new ContentValues();
        media.put("MediaID", "m1");
        media.put("FilePath", "/a.mp4");
        resolver.insert(Uri.parse(BASE + "medialibrary/mediainfo"), media);
        media.put("FilePath", "/b.mp4");
        resolver.insert(Uri.parse(BASE + "medialibrary/mediainfo"), media);
        assertEquals("/b.mp4", one(Uri.parse(BASE + "medialibrary/mediainfo/m1"), "FilePath"));
        try (Cursor c = resolver.query(Uri.parse(BASE + "medialibrary/count"), new String[]{"MediaID"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // a path the constants name but the provider does not serve
        try {
            resolver.query(Uri.parse(BASE + "playlist"), new String[]{"x"}, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
