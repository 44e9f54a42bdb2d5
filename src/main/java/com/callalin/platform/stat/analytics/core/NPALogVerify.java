package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits a batch into logs that pass validation and logs to delete, fixing type and body keys on
 * passing logs as a side effect.
 */
public class NPALogVerify {

    private static NPALogVerify instance;

    public static NPALogVerify getInstance() {
        if(instance == null) {
            instance = new NPALogVerify();
        }

        return instance;
    }

    /**
     * 로그 검증 (Log Verify). 잘못된 로그 포맷일 때에는 Log Stage에 전송없이 Log Storage에서는 제거되도록 처리.
     * 검증 로직은 다음과 같음.
     * 1. 필수 공통 Key 검증 : type, createdate, serviceid, sessionid, sequenceno, typeseqno
     * 2. logBodyKey가 없거나 해당 값이 map 형태가 아니면 비정상 로그
     * 3. type 값과 logBodyKey가 둘 다 공백이면 비정상 로그
     * 4. type 값이 공백이면 logBodyKey를 type 값으로 사용
     * 5. logBodyKey가 공백이면 map 형태인 값의 key를 type 값으로 대체
     * 비정상 로그는 해당 method에서 ERROR level로 출력하고 Storage에서 제거
     *
     *
     * @param logData 이전 로그(map) 데이터
     * @return "successLogModels", "failedLogModels" 로 나뉜 로그 목록
     **/
    public Map<String, List<NPALogModel>> logVerify(List<NPALogModel> logData) {
        String typeValue = "";
        String logBodyKey = "";
        List<NPALogModel> successLogModels = new ArrayList<>();
        List<NPALogModel> failedLogModels = new ArrayList<>();

        // Contents may be changed in place or replaced on the model, so successful models carry
        // the adjusted maps.
        for(NPALogModel model: logData) {
            Map<String, Object> contents = model.getLogContents();

            // Type value 검증
            typeValue = contents.containsKey("type")
                    ? getTypeValue(contents.get("type"))
                    : "";

            // Log Body key 제작
            logBodyKey = getLogBodyKey(contents, typeValue);

            if (!isVerifyRequiredCommonKey(contents)) {
                NPALogger.e("\ud544\uc218 \uacf5\ud1b5 \ud56d\ubaa9 \uac12\uc774 \uc815\uc0c1\uc801\uc774\uc9c0 \uc54a\uc544, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4. : " + contents);

                failedLogModels.add(model);
                continue;
            }

            // logBodyKey 가 null 이거나 logBodyKey에 해당하는 map obj가 없다면 제거
            if (isNullOrNotMapLogBody(contents, logBodyKey)) {
                NPALogger.e("logBody \uac12\uc774 \uc815\uc0c1\uc801\uc774\uc9c0 \uc54a\uc544, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4.");

                failedLogModels.add(model);
                continue;
            }

            // isNullOrNotMapLogBody already fails a null key, so this only matters when the body
            // key is an empty-string key.
            if(typeValue.isEmpty() && logBodyKey.isEmpty()) {
                NPALogger.e("typeValue \uac12\uacfc logBodyKey \uac12\uc774 \ub458 \ub2e4 \uacf5\ubc31\uc73c\ub85c, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4.");

                failedLogModels.add(model);
                continue;
            }

            // type value 가 공백일 경우
            if(typeValue.isEmpty()) {
                // An empty type is filled from the body key, e.g. type "" with map entry "login"
                // becomes type "login".
                contents.put("type", logBodyKey);

                successLogModels.add(model);
                continue;
            }

            // logbody key 가 공백일 경우
            if(logBodyKey.isEmpty()) {
                Map<String, Object> newLogContents = new HashMap<String, Object>(contents);

                Set<String> keySet = contents.keySet();
                for (String key : keySet) {
                    Object obj = contents.get(key);

                    if (obj instanceof Map) {
                        newLogContents.remove(key);

                        newLogContents.put(typeValue, obj);
                    }
                }

                model.setLogContents(newLogContents);
                successLogModels.add(model);
                continue;
            }

            // 검증 완료
            successLogModels.add(model);
        }

        Map<String, List<NPALogModel>> result = new HashMap<>();
        result.put("successLogModels", successLogModels);
        result.put("failedLogModels", failedLogModels);
        return result;
    }



    /**
     *  로그 검증 step 1.
     *
     * @param type getType by type value
     * @return null or empty -> "" / normal value -> normal value
     *
     **/
    public String getTypeValue(Object type) {
        String returnValue = "";
        if (type != null && !type.toString().isEmpty()) {
            returnValue = type.toString();
        }
        return returnValue;
    }


    /**
     *  로그 검증 step 2.
     *
     *
     * @param contents NeS log map object
     * @param typeValue type value from log.
     * @return LogBodyKey got from log data.
     *
     **/
    public String getLogBodyKey(Map<String, Object> contents, String typeValue) {
        // type value 가 공백일 경우, 혹은 해당 type 값으로 된 key가 존재하지 않을 경우 map obj를 가지고 있는 key를 logBodyKey로 가져옴.
        String retKey = null;
        if (!typeValue.equals("") && contents.containsKey(typeValue)) {
            retKey = typeValue;
        }
        else {
            Set<String> keySet = contents.keySet();
            for (String key : keySet) {
                Object obj = contents.get(key);
                // 두개 이상의 key가 map obj 형태일 경우 마지막 key를 사용. (key에는 순서가 없으므로)
                if (obj instanceof Map) {
                    retKey = key;
                }
            }
        }
        return retKey;
    }


    /**
     *  로그 검증 step 3.
     *
     * @param contents NeS log map object
     * @param logBodyKey key to confirm the log is map or not.
     * @return true if the logBodyKey is null or the value got by it is null or not a map, else false.
     **/
    public boolean isNullOrNotMapLogBody(Map<String, Object> contents, String logBodyKey) {
        if (logBodyKey == null) {
            return true;
        }
        try {
            Object bodyData = contents.get(logBodyKey);
            if (bodyData == null) {
                return true;
            }
            else if (bodyData instanceof Map) {
                return false;
            }
            else {
                return true;
            }
        } catch (NullPointerException e) {
            NPALogger.e("isNullOrNotMapLogBody(), NullPointerException : " + e.getMessage());
            return true;
        }  catch (Exception e) {
            NPALogger.e("isNullOrNotMapLogBody(), Exception : " + e.getMessage());
            return true;
        }

    }

    /**
     *  로그 검증 step 4.
     *
     * @param contents (이전) 로그 검증 대상.
     * @return result of whether the log contains all mandatory common keys or not.
     *
     **/
    public boolean isVerifyRequiredCommonKey(Map<String, Object> contents) {

        // Log Type key가 존재하지 않을 경우, 정상적인 로그라고 볼 수 없음.
        if (!verifyResult(contents,"type")) { return false; }

        if (!verifyResult(contents,"createdate")) { return false; }

        if (!verifyResult(contents,"serviceid")) { return false; }

        if (!verifyResult(contents,"sessionid")) { return false; }

        if (!verifyResult(contents,"sequenceno")) { return false; }

        if (!verifyResult(contents,"typeseqno")) { return false; }

        return true;
    }

    /**
     * @param contents Log data
     * @param key key to check

     * @return indicates whether the key value is exist/normal or not.
     **/
    public boolean verifyResult(Map<String, Object> contents, String key) {
        if (!contents.containsKey(key)) {
            NPALogger.e("not exist key : " + key);
            return false;
        }

        // Only the presence of type is needed; an empty type is repaired later from the body key.
        if (key.equals("type")) { return true; }

        Object value = contents.get(key);
        if (value == null || value.toString().isEmpty()) {
            NPALogger.e("null or empty value : " + key);
            return false;
        }

        return true;
    }

}
