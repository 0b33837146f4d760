package com.selmedor.middle.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmedor.bean.media.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The record rules: no code no row, repeated command errors (code > 1000) kept once, records
 * without text, low codes reported first, only reported rows removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDBTest {

    @Test
    public void insertCountMarkRemove() {
        ErrorMgr errors = ErrorMgr.getInstance();
        errors.deleteAll();

        assertFalse(errors.insert(new ErrorInfo()));
        errors.insert(7010, "same");
        errors.insert(7010, "same");
        errors.insert(7010, "other");
        errors.insert(11, "again");
        errors.insert(11, "again");
        MediaInfo media = new MediaInfo();
        media.MediaID = "m1";
        media.FileID = 5;
        errors.insert(1002, media);
        errors.insert(1002, media);
        assertEquals(5, errors.getTotalCount());

        // below 1000 first, up to the limit; all codes only when there are none
        assertEquals(1, errors.findUnReportedItemsSmart(1).size());
        List<ErrorInfo> first = errors.findUnReportedItemsSmart(2);
        assertEquals(2, first.size());
        for (ErrorInfo e : first) assertEquals(11, e.getCode());

        for (ErrorInfo e : first) errors.setReportTime(e.getId(), 1234L);
        assertEquals(3, errors.getUnReportedCount());
        assertEquals(1, errors.findUnReportedItemsSmart(1).size());
        assertEquals(2, errors.removeReportedItems());
        assertEquals(3, errors.getTotalCount());
        assertEquals(3, errors.getUnReportedCount());
    }
}
