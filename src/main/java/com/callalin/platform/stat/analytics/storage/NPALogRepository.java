/*
 * Defines the storage operations for logs. These cover creating log keys and updating their time
 * and country data, storing logs, and reading them in batches. They also move sent or orphaned
 * logs into summary entries before deleting them, and track the summary period and a storage
 * limit.
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.log.NPALog;

import java.util.List;
import java.util.Map;

public interface NPALogRepository {

    long createLogKey();

    boolean insertLog(long currentKey, NPALog npaLog);

    boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName);

    void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey);

    void updateCountryName(String countryName, long currentLogKey);

    List<NPALogModel> getLogInfo(long logKey, int limit);

    List<NPALogModel> getLogInfo(int limit);

    long getOldestLogKey();

    int getLogCount();

    long getExistLogKeyExceptFor(long currentLogKey);

    boolean insertSummaryInfo(String selectTypeName, int type);

    int removeLogInfo(List<NPALogModel> npaLogInfoList, int type);

    int removeLogInfo(int sendCount, int summaryType);

    boolean deleteLogKey(long oldestLogKey);

    NPASummaryTimeModel fetchAndUpdateSummaryTime();

    Map<String, Object> popSummaryInfo();

    int getStorageLimitCount();

    void setStorageLimitCount(int limitCount);

    int removeLogNotExistLogKey();
}
