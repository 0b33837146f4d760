package com.selmedor.middle.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.communicate.bean.passive.DeleteFileInfo;
import com.selmedor.communicate.passive.collect.CollectErrors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the "errors" report rests on: what is stored, what is sent, what is marked reported. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportRulesTest {

    @Test
    public void entriesStoredCollectedAndMarked() throws Exception {
        ErrorMgr errors = ErrorMgr.getInstance();
        errors.deleteAll();
        // an entry without info text is stored too (DeleteTask records code 2 that way)
        DeleteFileInfo deleted = new DeleteFileInfo("m9");
        deleted.file_id = 9;
        errors.insert(2, deleted);
        errors.insert(6001, "same");
        errors.insert(10, "again");
        assertEquals(3, errors.getUnReportedCount());

        JSONObject sent = new CollectErrors().doCollectError(10);
        JSONArray items = sent.getJSONArray("Items");
        assertEquals(3, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals(2, first.getInt("ECode"));
        assertEquals("m9", first.getString("MID"));
        assertEquals(9, first.getInt("FID"));
        assertFalse(first.has("EInfo"));
        assertFalse(first.has("PID"));

        // only the ids of the request that was sent are marked
        errors.insert(7, "later");
        new CollectErrors().doMarkErrors(sent);
        assertEquals(1, errors.getUnReportedCount());
        JSONArray left = new CollectErrors().doCollectError(10).getJSONArray("Items");
        assertEquals("later", left.getJSONObject(0).getString("EInfo"));
        // with nothing left to report the pass sends ddns: the errors body is empty
        new CollectErrors().doMarkErrors(new CollectErrors().doCollectError(10));
        assertTrue(new CollectErrors().doCollectError(10).length() == 0);
    }
}
