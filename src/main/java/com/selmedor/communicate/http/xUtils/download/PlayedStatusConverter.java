package com.selmedor.communicate.http.xUtils.download;

import android.database.Cursor;

import com.selmedor.storage.db.PlayedStatus;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 存储转换器: PlayedStatus is stored as its code (1, 0, -1), not its ordinal.
 */
public class PlayedStatusConverter implements ColumnConverter<PlayedStatus> {

    @Override
    public PlayedStatus getFieldValue(Cursor cursor, int index) {
        int code = cursor.getInt(index);
        for (PlayedStatus status : PlayedStatus.values()) {
            if (status.value() == code) {
                return status;
            }
        }
        return PlayedStatus.EMPTY;
    }

    @Override
    public Object fieldValue2DbValue(PlayedStatus fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
