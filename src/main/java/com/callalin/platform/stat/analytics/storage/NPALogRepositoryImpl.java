/*
 * Implements log storage on top of NPADatabase and keeps one shared instance, created by
 * initialize. Writing a log saves its contents to a file, hands it to the delivery manager, then
 * records a row under the given log key. Reading a batch loads rows from the database and then
 * each row's file. Removal records summary entries, queues the file deletion and deletes the rows,
 * in that order. Most methods handle NPADatabaseException the same way: stop the log manager's
 * scheduler, report the exception, and return a neutral value (0, -1, false or null).
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.core.NPAExecutorService;
import com.callalin.platform.stat.analytics.core.NPALogFileInteractor;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.delivery.NPADeliveryManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.List;
import java.util.Map;

public class NPALogRepositoryImpl implements NPALogRepository {
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static NPALogRepositoryImpl INSTANCE;

    private NPADatabase database;
    /**
     * Held in memory only: it starts at 1000 for each new instance and is only stored and returned
     * here.
     */
    private int storageLimitCount = 1000;

    public NPALogRepositoryImpl(NPADatabase database) {
        this.database = database;
    }

    public static NPALogRepositoryImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call creates the instance; later calls keep the first database and ignore
     * their argument.
     */
    public static void initialize(NPADatabase database) {
        if (INSTANCE == null) {
            synchronized (NPALogRepositoryImpl.class) {
                INSTANCE = new NPALogRepositoryImpl(database);
            }
        }
    }

    @Override
    public long createLogKey() {
        // Returns -1 when the insert or the key lookup throws, which keeps a failure apart from
        // real keys, since AUTOINCREMENT starts them at 1.
        long newKey = -1;
        try {
            // Adds a log_common_info row with time_diff 0, time_sync 0 and no country; the new key
            // is then read back as the latest one.
            String insertCommon = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSTANCE.INSERT_TIME_DIFF, 0L);
            database.executeSqlQuery(insertCommon);

            newKey = database.getLatestLogKey();
        } catch (NPADatabaseException e) {
            NPAExceptionManager.getInstance().writeException(e);
        }

        return newKey;
    }

    /**
     * get old log key
     *
     * @return oldest log key in database
     */
    @Override
    public long getOldestLogKey() {
        long oldestLogKey = 0;
        try {
            oldestLogKey = database.getOldestLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return oldestLogKey;
    }

    /**
     * exclude to get existing log key
     *
     * @param currentLogKey log key to exclude
     * @return a log key in log_common_info table other than currentLogKey
     */
    @Override
    public long getExistLogKeyExceptFor(long currentLogKey) {
        long existingLogKey = 0;
        try {
            existingLogKey = database.getExistLogKeyExceptFor(currentLogKey);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return existingLogKey;
    }

    @Override
    public int getLogCount() {
        int logCount = 0;
        try {
            logCount = database.getLogCount();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logCount;
    }

    /**
     * insert log contents & log fileName in database
     *
     * @param currentKey
     * @param npaLog
     */
    @Override
    public boolean insertLog(long currentKey, NPALog npaLog) {
        // The same timestamp goes into the file name, the delivery call and the database row, so
        // all three agree.
        long timestamp = NPATimeManager.getInstance().getCurrentTimestamp();
        String newLogFileName = NPAFileManager.getInstance()
                .createNxLogFileName(npaLog.getSequenceNo(), npaLog.getSessionId(), timestamp);

        // Write log file synchronously
        boolean ret = NPALogFileInteractor.INSTANCE.writeLogFileInSync(
                NPAExecutorService.getInstance().getInputDiskIoExecutorService(),
                newLogFileName,
                npaLog);

        // The file is written first, synchronously, on the input disk executor; if that write
        // fails, neither delivery nor the database insert happens.
        if (!ret) {
            NPALogger.e("enqueue core log fail! Database insert isn't");
            return false;
        }

        // A stored log needs a positive key and a non-empty type name. These checks run after the
        // file write, so a log rejected here keeps its file on disk but is neither delivered nor
        // stored.
        if ((currentKey <= 0) || (npaLog.getTypeName() == null) || (npaLog.getTypeName().isEmpty())) {
            return false;
        }

        // The offset, sync state and country are read once, so the delivery call and the database
        // row carry the same values.
        long timeDiff = NPATimeManager.getInstance().getTimeDiff();
        boolean timeSync = NPATimeManager.getInstance().isTimeSync();
        String countryName  = NPALogInfo.getInstance().getCountryName();

        // hand the generated log to the delivery manager
        NPADeliveryManager.getInstance().deliveryNXLog(timestamp, npaLog, timeSync, timeDiff, countryName);

        // Returns the database's own insert result; the row is given the file name, not the log
        // contents.
        return database.insertLog(newLogFileName, currentKey, timestamp, npaLog.getTypeName(),
                npaLog.isExternalUserLog(), timeDiff, timeSync, countryName);
    }

    /**
     * insert key(like index) in database
     *
     * @param logKey
     * @param timeDiff
     * @return true if the key was inserted
     */
    @Override
    public boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName) {
        boolean ret = true;
        try {
            database.insertLogKeyWithInfo(logKey, timeDiff, timeSync, countryName);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);

            ret = false;
        }

        return ret;
    }

    @Override
    public void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey) {
        try {
            // The boolean becomes 1 or 0 for the INTEGER time_sync column, so (-300, true, 5)
            // yields SET time_diff = -300, time_sync = 1 WHERE log_key = 5.
            String updateCommon = NPAStringUtil.formatWithUSLocale(
                    NPADatabaseQuery.INSTANCE.UPDATE_TIME_DIFF_AND_TIME_SYNC, timeDiff, timeSync ? 1 : 0, logKey);
            database.executeSqlQuery(updateCommon);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    @Override
    public void updateCountryName(String countryName, long currentLogKey) {
        try {
            // escape quotes for the SQL string literal
            String escapedCountryName = countryName == null ? null : countryName.replace("'", "''");
            String updateCommon = NPAStringUtil.formatWithUSLocale(
                    NPADatabaseQuery.INSTANCE.UPDATE_COUNTRY_NAME, escapedCountryName, currentLogKey);
            database.executeSqlQuery(updateCommon);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * find LogInfo such as log_id, log_content of the given log key in database
     *
     * @return log information list with log file contents
     */
    @Override
    public List<NPALogModel> getLogInfo(long currentKey, int limit) {
        // Stays null if the query throws, so callers then get null instead of an empty list.
        List<NPALogModel> npaLogInfoList = null;
        try {
            npaLogInfoList = database.getLogInfo(currentKey, limit);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        if (npaLogInfoList != null) {
            for (NPALogModel npaLogModel : npaLogInfoList) {
                String fileName = npaLogModel.getLogFileName();
                // Each file is read synchronously on the output disk executor, one read per row,
                // so a batch of n logs costs n file reads.
                Map<String, Object> logFileContents = NPALogFileInteractor.INSTANCE.readLogFileInSync(
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        fileName);

                // The row's sync flag, timestamp and country name are added to the map read from
                // the file before the map is stored on the model.
                NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(logFileContents, npaLogModel.isTimeSync(), npaLogModel.getCurrentTime());
                NPALogMapper.INSTANCE.mapToCountryName(logFileContents, npaLogModel.getCountryName());
                npaLogModel.setLogContents(logFileContents);
            }
        }

        return npaLogInfoList;
    }

    /**
     * @param limitCount
     * @return log information list
     */
    @Override
    public List<NPALogModel> getLogInfo(int limitCount) {
        // Unlike getLogInfo(long, int), this reads no files; the models come back as the database
        // built them, or null on failure.
        try {
            return database.getLogInfo(limitCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return null;
    }

    /**
     * delete table common data
     *
     * @param logKey
     * @return true if exactly one row was deleted
     */
    @Override
    public boolean deleteLogKey(long logKey) {
        boolean result = false;
        try {
            String whereClause = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSTANCE.DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);

            // Returns true only when exactly one row is deleted; a missing key deletes 0 rows and
            // gives false.
            if (database.deleteSqlQuery(NPADatabaseQuery.TABLE_NAME_LOG_COMMON_INFO, whereClause) == 1) {
                result = true;
            }
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return result;
    }

    /**
     * insert to summary_table and delete log file & delete log in database
     *
     * @param logInfoList
     * @param type
     * @return number of deleted logs
     */
    @Override
    public int removeLogInfo(List<NPALogModel> logInfoList, int type) {
        int result = 0;
        // A null list removes nothing and returns 0.
        if (logInfoList != null) {
            // Trim sent data
            try {
                // 1. insert summary info by log information list
                database.insertBulkSummaryInfo(logInfoList, type);
                // 2. delete log file
                // Delete log file as async
                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync(
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        NPALogMapper.INSTANCE.mapToLogFileName(logInfoList));
                // 3. delete log list from DB
                result = database.deleteLog(NPALogMapper.INSTANCE.mapToLogId(logInfoList));
            } catch (NPADatabaseException e) {
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);
            }
        }

        return result;
    }

    @Override
    public int removeLogInfo(int sendCount, int type) {
        int result = 0;
        List<NPALogModel> npaLogInfoList = null;
        try {
            // Fetches up to sendCount rows without reading their files, then removes them under
            // the given summary type; a failed fetch removes nothing and returns 0.
            npaLogInfoList = database.getLogInfo(sendCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        if (npaLogInfoList != null) {
            result = removeLogInfo(npaLogInfoList, type);
        }

        return result;
    }

    @Override
    public int removeLogNotExistLogKey() {

        List<NPALogModel> npaLogInfoList = null;
        try {
            // Rows returned by getLogNotExistLogKey are removed through removeLogInfo under
            // summary type 4; a null result gives 0.
            npaLogInfoList = database.getLogNotExistLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return npaLogInfoList != null
                ? removeLogInfo(npaLogInfoList, 4)
                : 0;
    }

    @Override
    public boolean insertSummaryInfo(String selectTypeName, int type) {
        boolean result = false;
        try {
            // escape quotes for the SQL string literal
            String escapedTypeName = selectTypeName == null ? null : selectTypeName.replace("'", "''");
            String insertQuery = NPAStringUtil.formatWithUSLocale(
                    NPADatabaseQuery.INSTANCE.INSERT_SUMMARY_INFO, escapedTypeName, type);
            database.executeSqlQuery(insertQuery);
            // Reached only when the insert did not throw.
            result = true;
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return result;
    }

    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        NPASummaryTimeModel userInfoModel = null;
        try {
            String updateQuery;
            // A stored value of 0 is read as no begin time yet and leads to an insert; otherwise
            // the row at ROWID 1 is updated.
            long summaryBeginTime = database.getSummaryBeginTime();
            long currentTimestamp = NPATimeManager.getInstance().getFixedCurrentTime();

            // Initial summary time
            if (summaryBeginTime == 0) {
                updateQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSTANCE.INSERT_SUMMARY_BEGIN_TIME, currentTimestamp);
            } else {
                updateQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSTANCE.UPDATE_SUMMARY_BEGIN_TIME, currentTimestamp);
            }
            database.executeSqlQuery(updateQuery);
            // Returns the previous begin time and the current time, and the current time becomes
            // the stored begin time. For example, stored 1000 and now 5000 give (1000, 5000) and
            // leave 5000 stored. Each call therefore covers the period since the last call, and
            // the first call reports a begin time of 0.
            userInfoModel = new NPASummaryTimeModel(summaryBeginTime, currentTimestamp);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return userInfoModel;
    }

    @Override
    public Map<String, Object> popSummaryInfo() {
        return database.popSummaryInfo();
    }


    @Override
    public int getStorageLimitCount() {
        return storageLimitCount;
    }

    @Override
    public void setStorageLimitCount(int limitCount) {
        // No range check is made; the value is stored as given.
        storageLimitCount = limitCount;
    }
}
