/*
 * Holds the SQLite schema and the SQL text for the analytics storage as constants on a
 * single-constant enum. Each log row points through log_key at a log_common_info row, which
 * carries the clock offset, sync flag and country name for a batch of logs. summary_info collects
 * (log_type, summary_type) pairs, and summary_sub_info keeps a single begin time. Templates with
 * %d or %s are filled by NPAStringUtil.formatWithUSLocale before they run, so any string value
 * must already have its single quotes doubled.
 */
package com.callalin.platform.stat.analytics.storage;

/**
 * 데이터베이스에서 사용되는 쿼리들을 정의한 enum class
 *
 */
public enum NPADatabaseQuery {
    INSTANCE;

    public static final String TABLE_NAME_LOG = "log";
    public static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    public static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    public static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
    public static final String TABLE_NAME_FUNNELS = "funnels";
    /**
     * SQLite's internal table, where each AUTOINCREMENT table records its highest key so far; only
     * the seq queries below touch it.
     */
    private static final String TABLE_NAME_SQLITE_SEQUENCE = "sqlite_sequence";

    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_SEQ = "seq";
    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_TIME_DIFF = "time_diff";
    private static final String COLUMN_TIME_SYNC = "time_sync";
    private static final String COLUMN_LOG_ID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";
    /**
     * AUTOINCREMENT keeps log_key growing and never reuses a deleted key, so the highest key is
     * the newest and the lowest is the oldest. time_sync defaults to 0, so a row inserted with
     * only time_diff counts as not synced.
     */
    public static final String CREATE_LOG_COMMON_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO + "(" +
                    "log_key INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "time_diff INTEGER, " +
                    "time_sync INTEGER DEFAULT 0, " +
                    "country_name TEXT)";

    /**
     * SQLite checks this foreign key only when foreign key support is on for the connection, so
     * log rows whose key is gone can exist; SELECT_LOG_WHERE_NOT_EXIST_LOG_KEY finds them.
     */
    public static final String CREATE_LOG_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG + "("
                    + "log_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contents TEXT, "
                    + "log_time INTEGER, "
                    + "log_key INTEGER, "
                    + "log_type TEXT, "
                    + "is_nxlog_type INTEGER, "
                    + "FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );";

    /**
     * Has no key or constraint, so the same (log_type, summary_type) pair may appear in many rows.
     */
    public static final String CREATE_SUMMARY_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO
                    + "(log_type TEXT, summary_type INTEGER );";
    /**
     * Meant to hold one row; every read and update below addresses it as ROWID 1.
     */
    public static final String CREATE_SUMMARY_SUB_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO
                    + "(summary_begin_time INTEGER );";

    /**
     * A WHERE-clause body without the WHERE keyword, passed to deleteSqlQuery together with the
     * table name; key 12 becomes log_key = 12.
     */
    public static final String DELETE_LOG_COMMON_WHERE_LOG_KEY =
            COLUMN_LOG_KEY + " = %d";
    /**
     * %s takes a ready-made comma-separated id list, so ids 3, 7 and 9 give log_id IN ( 3, 7, 9 ).
     */
    public static final String DELETE_LOG_WHERE_SELECTED_LOG_ID =
            COLUMN_LOG_ID + " IN ( %s )";
    public static final String DELETE_SUMMARY_INFO =
            "DELETE FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * fetchAndUpdateSummaryTime uses this only when the stored begin time reads as 0; after that,
     * changes go through UPDATE_SUMMARY_BEGIN_TIME on ROWID 1.
     */
    public static final String INSERT_SUMMARY_BEGIN_TIME =
            "INSERT INTO " + TABLE_NAME_SUMMARY_SUB_INFO
                    + " ( " + COLUMN_SUMMARY_BEGIN_TIME + " ) VALUES ( %d )";

    /**
     * Placeholders follow the column list: contents, log_time, log_key, log_type, is_nxlog_type.
     * The numbers are quoted too, and INTEGER column affinity turns that text back into integers.
     * A single quote inside contents or log_type must be doubled first.
     */
    public static final String INSERT_LOG =
            "INSERT INTO " + TABLE_NAME_LOG
                    + "(" + COLUMN_CONTENTS + ", " + COLUMN_LOG_TIME + ", " + COLUMN_LOG_KEY + ", " + COLUMN_LOG_TYPE + ", " + COLUMN_IS_NXLOG_TYPE + ")"
                    + " VALUES ( '%s', '%d', '%d', '%s', '%d' )";
    /**
     * There is no column list, so each tuple in %s must follow the table order log_type,
     * summary_type, as in ('a', 1), ('b', 2).
     */
    public static final String INSERT_BULK_SUMMARY_INFO =
            "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " VALUES %s;";
    /**
     * Only time_diff is given: log_key comes from AUTOINCREMENT, time_sync takes its default 0,
     * and country_name stays NULL. createLogKey runs this with 0.
     */
    public static final String INSERT_TIME_DIFF =
            "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " (time_diff) VALUES ( %d );";
    public static final String INSERT_LOG_KEY_WITH_INFO =
            "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO
                    + " ( " + COLUMN_LOG_KEY + ", " + COLUMN_TIME_DIFF + ", " + COLUMN_TIME_SYNC + ", " + COLUMN_COUNTRY_NAME + ") "
                    + "VALUES ( %d, %d, %d, '%s' );";
    public static final String INSERT_SUMMARY_INFO =
            "INSERT INTO " + TABLE_NAME_SUMMARY_INFO
                    + " ( " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE + " )"
                    + " VALUES ( '%s', %d )";
    /**
     * SQLite assigns the next AUTOINCREMENT key one above the larger of seq and the current
     * highest key. So inserting ('log_common_info', 10) into an empty table makes the next key 11.
     */
    public static final String INSERT_LOG_COMMON_INFO_SEQ =
            "INSERT INTO " + TABLE_NAME_SQLITE_SEQUENCE + " ("
                    + COLUMN_NAME + ", " + COLUMN_SEQ + ") VALUES ( '%s', %d );";

    public static final String SELECT_LATEST_LOG_KEY =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " DESC LIMIT 1";

    public static final String SELECT_COUNTRY_NAME =
            "SELECT " + COLUMN_COUNTRY_NAME + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d ";

    /**
     * log_key is the primary key, so the count is 0 or 1.
     */
    public static final String SELECT_IS_EXIST_CURRENT_KEY =
            "SELECT COUNT(" + COLUMN_LOG_KEY + ") FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d";
    /**
     * Has no ORDER BY or LIMIT, so every other key comes back, in whatever order SQLite returns
     * them.
     */
    public static final String SELECT_EXIST_LOG_KEY_EXCEPT_FOR =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE NOT " + COLUMN_LOG_KEY + " = %d ";
    public static final String SELECT_LOG_KEY =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " ASC LIMIT 1;";
    public static final String SELECT_COUNT = "SELECT COUNT(" + COLUMN_LOG_ID + ") FROM " + TABLE_NAME_LOG;
    /**
     * Shared prefix for SELECT_LOG and SELECT_LOG_INFO_WITH_LIMIT, returning eight columns in this
     * order. The INNER JOIN drops any log row whose log_key has no log_common_info row.
     */
    private static final String SELECT_LOG_INFO =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME + " FROM " +
                    TABLE_NAME_LOG + " INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO
                    + " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY;
    /**
     * Returns only the five log columns, because the matching rows have no common-info row to
     * join; the NOT EXISTS subquery picks the log ids whose log_key is missing.
     */
    public static final String SELECT_LOG_WHERE_NOT_EXIST_LOG_KEY =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + " FROM " +

                    TABLE_NAME_LOG + " WHERE " + COLUMN_LOG_ID + " IN" +
                    " (SELECT " + COLUMN_LOG_ID +
                    " FROM " + TABLE_NAME_LOG +
                    " WHERE NOT EXISTS" +
                    " (SELECT " + COLUMN_LOG_KEY +
                    " FROM " + TABLE_NAME_LOG_COMMON_INFO +
                    " WHERE " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY +
                    " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + "));";
    /**
     * The first %d is the log key and the second is the row limit; ascending log_id returns that
     * key's oldest logs first.
     */
    public static final String SELECT_LOG =
            SELECT_LOG_INFO + " WHERE " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " = %d ORDER BY " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC LIMIT %d ;";
    public static final String SELECT_LOG_INFO_WITH_LIMIT =
            SELECT_LOG_INFO + " ORDER BY " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC LIMIT %d ;";
    /**
     * Returns no row until log_common_info has been assigned an automatic key, since SQLite
     * creates the sqlite_sequence row at that point.
     */
    public static final String SELECT_LOG_COMMON_INFO_SEQ =
            "SELECT " + COLUMN_SEQ +
                    " FROM " + TABLE_NAME_SQLITE_SEQUENCE +
                    " WHERE " + COLUMN_NAME +
                    " = '" + TABLE_NAME_LOG_COMMON_INFO + "'";
    public static final String SELECT_SUMMARY_INFO =
            "SELECT " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE + " FROM "
                    + TABLE_NAME_SUMMARY_INFO;
    public static final String SELECT_SUMMARY_BEGIN_TIME =
            "SELECT " + COLUMN_SUMMARY_BEGIN_TIME + " FROM "
                    + TABLE_NAME_SUMMARY_SUB_INFO + " WHERE ROWID = 1";

    public static final String UPDATE_COUNTRY_NAME =
            "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " SET " + COLUMN_COUNTRY_NAME + " = '%s' " +
                    " WHERE " + COLUMN_LOG_KEY + " = %d;";
    public static final String UPDATE_TIME_DIFF_AND_TIME_SYNC =
            "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " SET "
                    + COLUMN_TIME_DIFF + " = %d, "
                    + COLUMN_TIME_SYNC + " = %d "
                    + " WHERE " + COLUMN_LOG_KEY + " = %d;";
    public static final String UPDATE_SUMMARY_BEGIN_TIME =
            "UPDATE " + TABLE_NAME_SUMMARY_SUB_INFO + " SET "
                    + COLUMN_SUMMARY_BEGIN_TIME + " = %d WHERE ROWID = 1";

    // default column data = null
    public static final String ALTER_TABLE_ADD_COUNTRY_NAME =
            "ALTER TABLE " + TABLE_NAME_LOG_COMMON_INFO + " ADD COLUMN " + COLUMN_COUNTRY_NAME + " TEXT DEFAULT NULL";
}
