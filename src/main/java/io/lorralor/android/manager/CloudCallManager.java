/*
 * Invokes two Parse Cloud Code functions asynchronously. Each method builds a map of named
 * parameters and passes the caller's callback through to ParseCloud, which delivers the result or
 * error to it. The single instance holds no state, so the methods can be called in any order.
 */
package io.lorralor.android.manager;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;

import io.lorralor.android.model.ProfilingQuestion;
import io.lorralor.android.model.ProfilingQuestionPackCompletion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CloudCallManager {

    private static CloudCallManager instance = null;

    private CloudCallManager(){}

    public static CloudCallManager getInstance(){
        if(instance == null) instance = new CloudCallManager();
        return instance;
    }

    public void getProfilingQuestions(String id, String packId, FunctionCallback<ArrayList<ProfilingQuestion>> callback){
        Map<String,Object> data = new HashMap<>();
        data.put("id", id);
        data.put("packId", packId);
        ParseCloud.callFunctionInBackground("getProfilingQuestions", data, callback);
    }

    public void finishProfilingQuestionPack(String id, String packId, HashMap<String,ArrayList<Object>> answers, FunctionCallback<ProfilingQuestionPackCompletion> callback){
        Map<String,Object> data = new HashMap<>();
        data.put("id", id);
        data.put("packId", packId);
        data.put("answers", answers);
        // Only the language part of the device locale is sent, so a French-Canada locale yields fr
        // and the region is dropped.
        data.put("locale", Locale.getDefault().getLanguage());
        ParseCloud.callFunctionInBackground("finishProfilingQuestionPack", data, callback);
    }
}
