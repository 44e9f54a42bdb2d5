package com.callalin.platform.stat.analytics.storage;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the value lists NPADatabase puts into its bulk statements. Text values are written as
 * escaped SQL literals; ids are numbers.
 */
public enum NPADatabaseQueryUtil {
    INSTANCE;

    /**
     * Rows per INSERT, below SQLite's default limit on compound VALUES rows.
     */
    private static final int BULK_INSERT_ROW_LIMIT = 500;

    /**
     * One "(log_type, summary_type), ..." list per INSERT, a row for each log model.
     */
    public List<String> createBulkSummaryInsertQuery(List<NPALogModel> dataList, int type) {
        // For example, 1200 models give three lists of 500, 500 and 200 rows. No models give an
        // empty list.
        List<String> valuesList = new ArrayList<>();
        StringBuilder values = new StringBuilder();
        int rows = 0;
        for (NPALogModel model : dataList) {
            if (rows > 0) {
                values.append(", ");
            }
            // The log type becomes a quoted literal and type a bare number, e.g. ('NXLog_DevLog',
            // 2).
            values.append('(').append(DatabaseUtils.sqlEscapeString(String.valueOf(model.getLogType())))
                    .append(", ").append(type).append(')');
            if (++rows == BULK_INSERT_ROW_LIMIT) {
                valuesList.add(values.toString());
                values.setLength(0);
                rows = 0;
            }
        }
        // The last partial batch is kept; a full one was already added inside the loop.
        if (rows > 0) {
            valuesList.add(values.toString());
        }
        return valuesList;
    }

    /**
     * The ids joined as "1, 2, 3".
     */
    public String createBulkLogIdsQuery(List<Long> logIdList) {
        // Entries must not be null. An empty list gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (Long logId : logIdList) {
            if (ids.length() > 0) {
                ids.append(", ");
            }
            ids.append(logId.longValue());
        }
        return ids.toString();
    }
}
