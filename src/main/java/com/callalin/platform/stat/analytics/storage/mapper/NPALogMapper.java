/*
 * Stateless single-instance helper that moves log data between NPALogModel and NPASummaryModel
 * objects and plain maps and lists. The two map methods write fields into a log map in place. The
 * three list methods split a list of log models into parallel lists of contents, file names and
 * ids. convertToSummaryInfo tallies summary records by category and log type, and passes each
 * category's tally to convertToSummaryInfoList to build its output rows.
 */
package com.callalin.platform.stat.analytics.storage.mapper;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPASummaryModel;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum NPALogMapper {
    INSTANCE;

    /**
     * Writes both keys into the caller's map, replacing any old values, and returns that same map.
     * The date is UTC, so currentTime 0 gives "1970-01-01T00:00:00.000Z".
     */
    public Map<String, Object> mapTimeSyncAndCurrentTime(Map<String, Object> logContents, boolean timeSync, long currentTime) {
        logContents.put("timesync", timeSync);
        logContents.put("createdate", NPAConvertUtil.convertToTimeString(currentTime));
        return logContents;
    }

    /**
     * Mutates the given map in place and returns it, replacing any earlier "countryname" value.
     */
    public Map<String, Object> mapToCountryName(Map<String, Object> logContents, String countryName) {
        logContents.put("countryname", countryName);
        return logContents;
    }

    /**
     * Element i of the result comes from element i of the input, so it lines up with the lists
     * from mapToLogFileName and mapToLogId for the same input.
     */
    public List<Map<String, Object>> mapToLogContents(List<NPALogModel> summaryList) {
        List<Map<String, Object>> summaryContentList = new ArrayList<>();
        for (NPALogModel model : summaryList) {
            summaryContentList.add(model.getLogContents());
        }
        return summaryContentList;
    }

    /**
     * Keeps input order, so it stays parallel to mapToLogContents and mapToLogId.
     */
    public List<String> mapToLogFileName(List<NPALogModel> summaryList) {
        List<String> summaryFileNameList = new ArrayList<>();
        for(NPALogModel model : summaryList) {
            summaryFileNameList.add(model.getLogFileName());
        }
        return summaryFileNameList;
    }

    /**
     * Keeps input order, so it stays parallel to the other two list mappers.
     */
    public List<Long> mapToLogId(List<NPALogModel> summaryList) {
        List<Long> summaryIdList = new ArrayList<>();
        for(NPALogModel model : summaryList) {
            summaryIdList.add(model.getLogId());
        }
        return summaryIdList;
    }

    /**
     * Builds a map with up to four keys, one per category; a category with no matching records is
     * left out because its list comes back null. Records with a null log type are skipped, and
     * summary types other than 1 to 4 are counted nowhere. Example with (summaryType, logType)
     * records (2,"a"), (2,"a"), (2,"b"), (1,"a"): requested rows are a=2, b=1, total=3, and failed
     * rows are a=1, total=1.
     */
    public Map<String, Object> convertToSummaryInfo(List<NPASummaryModel> summaryList) {
        Map<String, Integer> requestedInfo = new HashMap<>();
        Map<String, Integer> failedInfo = new HashMap<>();
        Map<String, Integer> sentInfo = new HashMap<>();
        Map<String, Integer> deletedInfo = new HashMap<>();

        int requestedTotal = 0;
        int failedTotal = 0;
        int sentTotal = 0;
        int deletedTotal = 0;

        // Each category's total and its per-type map are incremented together, so the total always
        // equals the sum of that map's counts.
        for (NPASummaryModel model : summaryList) {
            if (model.getLogType() == null) {
                continue;
            }
            // summary types: 1 = failed, 2 = requested, 3 = sent, 4 = deleted
            if (model.getSummaryType() == 2) {
                requestedTotal++;
                // The first time a log type is seen it stores 1; after that, each sighting adds 1
                // to the stored count.
                if (requestedInfo.containsKey(model.getLogType())) {
                    int count = requestedInfo.get(model.getLogType());
                    requestedInfo.put(model.getLogType(), count + 1);
                } else {
                    requestedInfo.put(model.getLogType(), 1);
                }
            } else if (model.getSummaryType() == 1) {
                failedTotal++;
                if (failedInfo.containsKey(model.getLogType())) {
                    int count = failedInfo.get(model.getLogType());
                    failedInfo.put(model.getLogType(), count + 1);
                } else {
                    failedInfo.put(model.getLogType(), 1);
                }
            } else if (model.getSummaryType() == 3) {
                sentTotal++;
                if (sentInfo.containsKey(model.getLogType())) {
                    int count = sentInfo.get(model.getLogType());
                    sentInfo.put(model.getLogType(), count + 1);
                } else {
                    sentInfo.put(model.getLogType(), 1);
                }
            } else if (model.getSummaryType() == 4) {
                deletedTotal++;
                if (deletedInfo.containsKey(model.getLogType())) {
                    int count = deletedInfo.get(model.getLogType());
                    deletedInfo.put(model.getLogType(), count + 1);
                } else {
                    deletedInfo.put(model.getLogType(), 1);
                }
            }
        }

        Map<String, Object> summaryMapInfo = new HashMap<>();

        List<Map<String, Object>> requestedInfoList = convertToSummaryInfoList(requestedInfo, requestedTotal);
        if (requestedInfoList != null) {
            summaryMapInfo.put("requested_messages", requestedInfoList);
        }
        List<Map<String, Object>> failedInfoList = convertToSummaryInfoList(failedInfo, failedTotal);
        if (failedInfoList != null) {
            summaryMapInfo.put("failed_messages", failedInfoList);
        }
        List<Map<String, Object>> sentInfoList = convertToSummaryInfoList(sentInfo, sentTotal);
        if (sentInfoList != null) {
            summaryMapInfo.put("sent_messages", sentInfoList);
        }
        List<Map<String, Object>> deletedInfoList = convertToSummaryInfoList(deletedInfo, deletedTotal);
        if (deletedInfoList != null) {
            summaryMapInfo.put("deleted_messages", deletedInfoList);
        }
        return summaryMapInfo;
    }

    /**
     * Returns null for an empty map so the caller can omit the category. Otherwise it emits one
     * row of typename and count per key, in HashMap iteration order, which is unspecified. A final
     * row with typename "total" and typeTotalValue always comes last.
     */
    public List<Map<String, Object>> convertToSummaryInfoList(Map<String, Integer> summaryInfo, int typeTotalValue) {
        if (summaryInfo.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> summaryInfoList = new ArrayList<>();
        for (String type : summaryInfo.keySet()) {
            int count = summaryInfo.get(type);
            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("typename", type);
            infoMap.put("count", count);
            summaryInfoList.add(infoMap);
        }
        Map<String, Object> totalMap = new HashMap<>();
        totalMap.put("typename", "total");
        totalMap.put("count", typeTotalValue);
        summaryInfoList.add(totalMap);
        return summaryInfoList;
    }
}
