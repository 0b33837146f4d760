/*
 * Lets the xUtils database layer store a DownloadState field as an INTEGER column, writing the
 * state's numeric value and rebuilding the enum from it on read.
 */
package com.selmedor.communicate.http.xUtils.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 存储转换器
 *
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        // This must stay the inverse of valueOf in getFieldValue, or saved rows read back as
        // another state.
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
