/*
 * Stores analytics log records and summary counters in a local SQLite database named "nxlog",
 * served through a single shared helper instance. Log rows live in the log table and point by
 * log_key to a row in log_common_info that holds the key's time offset, sync flag and country; the
 * join of the two produces the NPALogModel lists read back for sending. Summary rows accumulate in
 * summary_info and are drained by popSummaryInfo. Every public operation synchronizes on the
 * static LOCK and reaches the database through getSQLiteDatabaseWithRetries, which retries opening
 * a locked or unopenable file with growing pauses. SQL failures are wrapped into
 * NPADatabaseException by NPAExceptionManager.
 */
package com.callalin.platform.stat.analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPADatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "nxlog";
    /**
     * Schema version compared by SQLiteOpenHelper with the stored version to choose onCreate,
     * onUpgrade or onDowngrade.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Total number of open attempts getSQLiteDatabaseWithRetries makes before giving up.
     */
    private static final int DATABASE_OPEN_RETRY_MAX = 5;
    /**
     * Base pause in milliseconds, multiplied by the attempt number: 400, 800, 1200 and 1600 ms
     * between five attempts, 4000 ms in all.
     */
    private static final int DATABASE_OPEN_RETRY_BACK_OFF = 400;

    /**
     * Single shared helper created by getInstance on first use.
     */
    private static NPADatabase INSTANCE;
    /**
     * Static monitor guarding every database call; Java monitors are reentrant, so nested calls
     * such as insertLog to executeSqlQuery to getSQLiteDatabaseWithRetries take it again without
     * blocking themselves.
     */
    private static final Object LOCK = new Object();

    /**
     * Returns null for a null context; otherwise the first call builds the instance and later
     * calls return it, ignoring the context they pass.
     */
    public static NPADatabase getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (INSTANCE == null) {
            INSTANCE = new NPADatabase(context);
        }
        return INSTANCE;
    }

    private NPADatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens or reuses the writable database under LOCK, logging and rethrowing the two open
     * failures that getSQLiteDatabaseWithRetries retries; any other exception from
     * getWritableDatabase passes through unlogged.
     */
    private SQLiteDatabase getConnection() {
        SQLiteDatabase connection = null;
        synchronized (LOCK) {
            try {
                connection = getWritableDatabase();
            } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
                NPALogger.e("DB connection Exception :" + e);
                throw e;
            }
        }
        return connection;
    }

    /**
     * DataBase 생성
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the four tables of schema version 7; log.log_key refers to
        // log_common_info.log_key, and AUTOINCREMENT keys are tracked by SQLite in
        // sqlite_sequence.
        synchronized (LOCK) {
            // create table
            db.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");
            db.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");
            db.execSQL("CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER );");
            db.execSQL("CREATE TABLE summary_sub_info(summary_begin_time INTEGER );");
        }
    }

    /**
     * DataBase Upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (LOCK) {
            try {
                NPALogger.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
                boolean isUpgrade = false;

                // Version 5 or older has no migration path, so isUpgrade stays false and the log
                // tables are rebuilt below.
                if (oldVersion <= 5) {
                    isUpgrade = false;
                } else if (oldVersion == 6) {
                    // Version 6 lacks only country_name; if adding it fails, the tables are
                    // rebuilt instead.
                    isUpgrade = addCountryNameColumn(db);
                } else {
                    // Any other old version needs no change, since onUpgrade is only called with
                    // oldVersion below DATABASE_VERSION.
                    isUpgrade = true;
                }

                if (isUpgrade)
                    NPAInternalStage.getInstance().sendInternalStageLog(32, "The Database Upgrade succeeded.");
                else {
                    // The saved sequence is read before the tables are dropped, because dropping
                    // log_common_info also removes its sqlite_sequence entry; writing it back
                    // keeps later AUTOINCREMENT keys above it, e.g. a saved 42 makes the next
                    // generated key 43.
                    int seq = getLogCommonInfoSeq(db);
                    resetLogTable(db);
                    insertLogCommonInfoSeq(db, seq);
                    NPAInternalStage.getInstance().sendInternalStageLog(33, "The DB is recreated after removal, due to DB upgrade failure.");
                }

                NPALogger.i("DB New Version : " + newVersion + ", Upgrade Success : " + isUpgrade);
            } catch (Exception e) {
                // Any failure during the migration is recorded and swallowed, so opening the
                // database continues.
                NPAExceptionManager.getInstance().writeException(e);
            }
        }
    }

    /**
     * DataBase Downgrade
     * DB Downgrade 가 발생할 때는 Data를 복구하지 않고 내부의 모든 데이터를 삭제 하고 재생성 시킨다.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (LOCK) {
            NPALogger.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
            // Drops all five table names, then onCreate rebuilds only the four current tables; no
            // rows survive a downgrade.
            removeAllTables(db);
            onCreate(db);
            NPAInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
        }
    }

    public void removeAllTables(SQLiteDatabase db) {
        synchronized (LOCK) {
            NPALogger.w("Sqlite All table Remove.");

            // Table names are formatted with a US locale into quoted names, and IF EXISTS makes
            // the drop succeed when a table is absent.
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_info"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_sub_info"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "funnels"));
        }
    }

    /**
     * Rebuilds only log and log_common_info with the current schema and empties both; summary
     * tables are left untouched.
     */
    public void resetLogTable(SQLiteDatabase db) {
        synchronized (LOCK) {
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));
            db.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");
            db.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");
        }
    }

    /**
     * Returns false on any exception, for example when SQLite rejects the column because it
     * already exists, and true when the ALTER succeeds.
     */
    public boolean addCountryNameColumn(SQLiteDatabase db) {
        synchronized (LOCK) {
            try {
                db.execSQL(NPAStringUtil.formatWithUSLocale("ALTER TABLE log_common_info ADD COLUMN country_name TEXT DEFAULT NULL"));
            } catch (Exception ex) {
                return false;
            }
            return true;
        }
    }

    /**
     * Writes the saved counter into SQLite's internal sequence table so the recreated
     * log_common_info continues numbering from seqNum.
     */
    public void insertLogCommonInfoSeq(SQLiteDatabase db, int seqNum) {
        synchronized (LOCK) {
            db.execSQL(NPAStringUtil.formatWithUSLocale("INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );", "log_common_info", seqNum));
        }
    }

    /**
     * 로그 정보를 Database에 저장 한다.
     *
     * @param logData      Save log data
     * @param logKey       Log 전송 단위
     * @param collectTime  Device Collect Time
     * @param logType      Log Type
     * @param isNxLogType  Nxlog 여부
     */
    public boolean insertLog(String logData, long logKey, long collectTime, String logType, boolean isNxLogType, long timeDiff, boolean isTimeSynced, String country_name) {
        // Runs as one transaction: the common-info row for a new logKey and the log row are
        // committed together or rolled back together in endTransaction.
        synchronized (LOCK) {
            try {
                getSQLiteDatabaseWithRetries().beginTransaction();
                // A log_common_info row is added only for the first log under a key, so later logs
                // with the same key share its time_diff, time_sync and country_name.
                if (isNotExistLogKey(logKey)) {
                    insertLogKeyWithInfo(logKey, timeDiff, isTimeSynced, country_name);
                }
                // Values are passed as bind arguments; the boolean is stored as 1 or 0 and read
                // back by getLogInfo.
                executeSqlQuery("INSERT INTO log(contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? )", new Object[]{logData, collectTime, logKey, logType, isNxLogType ? 1 : 0});
                getSQLiteDatabaseWithRetries().setTransactionSuccessful();
                return true;
            } catch (NPADatabaseException e) {
                // On a database error the scheduler is stopped with -1, the exception recorded,
                // and false returned without setTransactionSuccessful, so endTransaction rolls
                // back both inserts.
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);
                return false;
            } finally {
                getSQLiteDatabaseWithRetries().endTransaction();
            }
        }
    }

    /**
     * log_key와 관련된 정보를 Database에 Insert 한다.
     *
     * @param logKey       로그 전송 단위
     */
    public void insertLogKeyWithInfo(long logKey, long timeDiff, boolean isTimeSynced, String country_name) throws NPADatabaseException {
        // Takes no lock itself; insertLog calls it inside its locked transaction, and isTimeSynced
        // is stored as 1 or 0.
        executeSqlQuery("INSERT INTO log_common_info ( log_key, time_diff, time_sync, country_name) VALUES ( ?, ?, ?, ? );", new Object[]{logKey, timeDiff, isTimeSynced ? 1 : 0, country_name});
    }

    /**
     * Null or empty input, or an empty statement list from NPADatabaseQueryUtil, returns without
     * touching the database; each returned string is placed after VALUES and executed as its own
     * statement, outside any transaction.
     */
    public void insertBulkSummaryInfo(List<NPALogModel> dataList, int type) throws NPADatabaseException {
        synchronized (LOCK) {
            if (NPAEmptyUtil.isNullOrEmpty(dataList))
                return;

            List<String> insertList = NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(dataList, type);

            if (NPAEmptyUtil.isNullOrEmpty(insertList))
                return;

            for (int i = 0; i < insertList.size(); i++) {
                executeSqlQuery(NPAStringUtil.formatWithUSLocale("INSERT INTO summary_info VALUES %s;", insertList.get(i)));
            }
        }
    }

    /**
     * SQL 구문을 실행한다.
     *
     * @param sql SQL 구문
     * @throws NPADatabaseException SQLException 발생 시 발생하는 Exception
     */
    public void executeSqlQuery(String sql) throws NPADatabaseException {
        // Any exception, including a failure to open the database, is logged with the statement
        // and rethrown as NPADatabaseException.
        synchronized (LOCK) {
            try {
                getSQLiteDatabaseWithRetries().execSQL(sql);
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + sql);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }

    /**
     * Same error handling as executeSqlQuery, with values supplied as bind arguments instead of
     * being written into the SQL text.
     */
    private void executeSqlQuery(String sql, Object[] bindArgs) throws NPADatabaseException {
        synchronized (LOCK) {
            try {
                getSQLiteDatabaseWithRetries().execSQL(sql, bindArgs);
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + sql);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }

    /**
     * SQL 구문을 실행한다.
     *
     * @param sql SELECT 문에 대한 respond data를 확인하기 위한 용도
     */
    private Cursor executeSqlQueryForCursor(String sql) {
        // Returns an open cursor the caller must close; every caller here uses try-with-resources,
        // and open failures propagate to those callers to be wrapped.
        synchronized (LOCK) {
            return getSQLiteDatabaseWithRetries().rawQuery(sql, null);
        }
    }

    /**
     * Log 데이터를 삭제한다.
     *
     * @param logIdList log id list
     * @return result row count
     */
    public int deleteLog(List<Long> logIdList) throws NPADatabaseException {
        // A null or empty list returns 0 without a query; otherwise the ids are joined by
        // NPADatabaseQueryUtil into an IN clause and the number of deleted rows is returned.
        synchronized (LOCK) {
            if (NPAEmptyUtil.isNullOrEmpty(logIdList)) {
                NPALogger.w("Delete DataList Null OR Empty : " + logIdList);
                return 0;
            }
            return deleteSqlQuery("log", NPAStringUtil.formatWithUSLocale("log_id IN ( %s )", NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(logIdList)));
        }
    }

    /**
     * Where 정보를 바탕으로 SQL구문을 실행하고 row count 를 return 한다.
     *
     * @param table       delete table 명
     * @param whereClause Where 구문
     * @return return count
     */
    public int deleteSqlQuery(String table, String whereClause) throws NPADatabaseException {
        synchronized (LOCK) {
            try {
                // Delete is called without where arguments, so whereClause must already hold its
                // literal values.
                return getSQLiteDatabaseWithRetries().delete(table, whereClause, null);
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString());
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }

    /**
     * Log key 테이블의 가장 최신 로그 key 값을 반환 한다.
     *
     * @return 가장 최신 key 값
     */
    public long getLatestLogKey() throws NPADatabaseException {
        // Highest key wins through descending order with LIMIT 1; an empty table returns 0.
        synchronized (LOCK) {
            try (Cursor cursor = executeSqlQueryForCursor("SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1")) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1");
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return 0L;
        }
    }

    /**
     * Log key 테이블의 가장 오래된 로그 key 를 반환 한다.
     *
     * @return result old log key
     */
    public long getOldestLogKey() throws NPADatabaseException {
        // Lowest key wins through ascending order with LIMIT 1; an empty table returns 0.
        synchronized (LOCK) {
            try (Cursor cursor = executeSqlQueryForCursor("SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;")) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;");
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return 0L;
        }
    }

    /**
     * 현재 사용 중인 로그의 전송단위 외의 다른 전송단위가 존재하는지 확인
     *
     * @param currentLogKey 현재 사용 중인 전송 단위
     * @return key 값이 존재 하면 반환 없는 경우 -1 return
     */
    public long getExistLogKeyExceptFor(long currentLogKey) throws NPADatabaseException {
        synchronized (LOCK) {
            // The query has no ORDER BY, so when several other keys exist the one returned is
            // whichever row SQLite yields first; -1 means none exist.
            String query = NPAStringUtil.formatWithUSLocale("SELECT log_key FROM log_common_info WHERE NOT log_key = %d ", currentLogKey);
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return -1L;
        }
    }

    /**
     * Log key 테이블에서 구념으로 특정 log key가 저장되어 있는지 확인한다.
     *
     * @param logKey LOG 전송 단위
     * @return 값이 없으면 true, 있으면 false
     */
    public boolean isNotExistLogKey(long logKey) throws NPADatabaseException {
        synchronized (LOCK) {
            boolean result = false;
            // COUNT returns exactly one row, so a count of 0 gives true and any other count false;
            // result stays false only if no row were returned.
            String query = NPAStringUtil.formatWithUSLocale("SELECT COUNT(log_key) FROM log_common_info WHERE log_key = %d", logKey);
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    result = cursor.getLong(0) != 0 ? false : true;
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return result;
        }
    }

    /**
     * Log 테이블에 저장된 전체 Row Count 반환
     *
     * @return count row count
     */
    public int getLogCount() throws NPADatabaseException {
        synchronized (LOCK) {
            // Counts all log rows regardless of key; 0 is also returned if no row comes back.
            try (Cursor cursor = executeSqlQueryForCursor("SELECT COUNT(log_id) FROM log")) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + "SELECT COUNT(log_id) FROM log");
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return 0;
        }
    }

    public List<NPALogModel> getLogInfo(long logKey, int selectCount) throws NPADatabaseException {
        // Reads up to selectCount logs of one key, oldest log_id first, joined with the key's
        // common info.
        return getLogInfo(NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;", logKey, selectCount), true);
    }

    public List<NPALogModel> getLogInfo(long count) throws NPADatabaseException {
        // A count of zero or less returns null without querying.
        if (count <= 0) {
            NPALogger.e("Delete count less than 0.");
            return null;
        }

        // Reads the oldest count logs across all keys; logs whose key has no log_common_info row
        // are excluded by the inner join.
        return getLogInfo(NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id ASC LIMIT %d ;", count), true);
    }

    public List<NPALogModel> getLogNotExistLogKey() throws NPADatabaseException {
        // Selects logs whose log_key has no log_common_info row; only five columns are read, so
        // false tells the mapper not to read time offset, sync flag or country.
        return getLogInfo("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type FROM log WHERE log_id IN (SELECT log_id FROM log WHERE NOT EXISTS (SELECT log_key FROM log_common_info WHERE log.log_key = log_common_info.log_key));", false);
    }

    private List<NPALogModel> getLogInfo(String query, boolean isExistsLogKey) throws NPADatabaseException {
        synchronized (LOCK) {
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                // No rows give null rather than an empty list, so callers must check for null.
                if (cursor.getCount() == 0) {
                    return null;
                }

                List<NPALogModel> result = new ArrayList<>();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);

                    String contents = cursor.getString(1);
                    // Rows with null contents are skipped, so the list can end up empty, not null,
                    // when every row is skipped.
                    if (contents == null) {
                        cursor.moveToNext();
                        continue;
                    }

                    long time = cursor.getLong(2);
                    String logType = cursor.getString(3);
                    int isNxLogType = cursor.getInt(4);
                    boolean isTimeSynced = false;
                    long diffTime = 0;
                    long logTime = 0;
                    String country_name = null;
                    // Column indexes 5 to 7 exist only in the joined queries; without them logTime
                    // stays 0, isTimeSynced false and country_name null.
                    if (isExistsLogKey) {
                        diffTime = cursor.getLong(5);
                        isTimeSynced = cursor.getInt(6) == 1 ? true : false;
                        // Stored collect time is shifted by the key's offset, e.g. log_time 1000
                        // with time_diff 250 gives logTime 1250.
                        logTime = time + diffTime;
                        country_name = cursor.getString(7);
                    }
                    NPALogModel logModel = new NPALogModel(id, logType, isNxLogType, contents, isTimeSynced, logTime, country_name, null);
                    result.add(logModel);
                    cursor.moveToNext();
                }
                return result;
            } catch (Exception e) {
                // Cursor and mapping failures are wrapped into NPADatabaseException without
                // logging the query.
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }


    public long getSummaryBeginTime() throws NPADatabaseException{
        synchronized (LOCK) {
            // Reads the first row of summary_sub_info by ROWID; with no such row the method
            // returns 0.
            String query = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return 0L;
        }
    }

    private List<NPASummaryModel> getTotalSummaryInfo() throws NPADatabaseException {
        synchronized (LOCK) {
            List<NPASummaryModel> summaryInfoList = new ArrayList<>();
            // Returns every summary row, or an empty list when the table is empty.
            String query = "SELECT log_type, summary_type FROM summary_info";
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String type = cursor.getString(0);
                    int summaryType = cursor.getInt(1);
                    summaryInfoList.add(new NPASummaryModel(type, summaryType));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
            return summaryInfoList;
        }
    }

    /**
     * summary_info Table Read & Delete All data
     */
    public Map<String, Object> popSummaryInfo() {
        synchronized (LOCK) {
            List<NPASummaryModel> summaryInfoList = null;
            try {
                // Reading and deleting share one transaction so rows are only cleared when the
                // read also succeeded.
                getSQLiteDatabaseWithRetries().beginTransaction();
                summaryInfoList = getTotalSummaryInfo();
                executeSqlQuery("DELETE FROM summary_info");
                getSQLiteDatabaseWithRetries().setTransactionSuccessful();
            } catch (NPADatabaseException e) {
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);
            } finally {
                getSQLiteDatabaseWithRetries().endTransaction();
            }

            Map<String, Object> result = null;

            // When the read failed, summaryInfoList stays null and null is returned; otherwise
            // NPALogMapper converts the list to a map.
            if (summaryInfoList != null)
                result = NPALogMapper.INSTANCE.convertToSummaryInfo(summaryInfoList);

            return result;
        }
    }

    /**
     * Uses the passed handle instead of getSQLiteDatabaseWithRetries because it runs inside
     * onUpgrade, while the helper is still opening; errors are logged and 0 returned, as when no
     * row exists.
     */
    public int getLogCommonInfoSeq(SQLiteDatabase db) {
        synchronized (LOCK) {
            try (Cursor cursor = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = 'log_common_info'", null)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                NPALogger.e("getLogCommonInfoSeq, " + e.toString());
            }
            return 0;
        }
    }

    /**
     * Attempt one fails and waits 400 ms, attempt two 800 ms, three 1200 ms, four 1600 ms; attempt
     * five failing throws the first exception caught, while the log message carries the last one.
     * LOCK is held during the pauses, so other callers wait.
     */
    private SQLiteDatabase getSQLiteDatabaseWithRetries() {
        int retry = 0;
        SQLiteException chainedException = null;
        synchronized (LOCK) {
            while (true) {
                SQLiteException lastException;
                try {
                    return getConnection();
                } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException exception) {
                    lastException = exception;
                    if (chainedException == null) {
                        chainedException = exception;
                    }
                }
                // Only the two open failures reach here; any other exception has already left the
                // loop.
                if (++retry >= DATABASE_OPEN_RETRY_MAX) {
                    NPAInternalStage.getInstance().sendInternalStageLog(4, NPAStringUtil.formatWithUSLocale("Failed to open database:(%s)", lastException.getMessage()));
                    throw chainedException;
                }

                //try open database after a little of time
                SystemClock.sleep(DATABASE_OPEN_RETRY_BACK_OFF * retry);
            }
        }
    }
}
