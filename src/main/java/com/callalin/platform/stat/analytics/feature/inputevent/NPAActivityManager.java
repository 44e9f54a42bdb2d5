/*
 * Keeps one shared registry, keyed by activity name, that holds each activity's latest lifecycle
 * state and its window size. Callers record states and sizes as activities change and remove them
 * by name. Queries find the "top" activity as one whose state is RESUMED and look up its stored
 * size. They also report whether every tracked activity is at or beyond PAUSED. The two HashMaps
 * are independent, so clearing or removing from one leaves the other untouched.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.view.View;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NPAActivityManager {

    /**
     * Maps an activity name to its latest state; putting a name again replaces the older entry.
     */
    private Map<String, NPAActivityState> activityStateContainer;
    /**
     * Maps an activity name to a layout built from its decor view's width and height.
     */
    private Map<String, NPALayoutConfiguration> activityResolutionContainer;
    private static NPAActivityManager instance = null;

    public static NPAActivityManager getInstance()
    {
        if(instance == null)
        {
            instance = new NPAActivityManager();
        }
        return instance;
    }

    private NPAActivityManager()
    {
        activityStateContainer = new HashMap<>();
        activityResolutionContainer = new HashMap<>();
    }

    /**
     * duplicated Activity가 들어오면 replace 한다.
     */
    public boolean putActivityState(String activityName, NPAActivityState activityState)
    {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        // Compared by numeric value; a destroyed state is refused and not stored, so any earlier
        // entry for that name stays as it was.
        if(activityState.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_DESTROYED.getValue())
        {
            NPALogger.e("Can't enter Destroyed Activity State!, activity name : " + activityName);
            return false;
        }

        activityStateContainer.put(activityName, activityState);

        NPALogger.d("putActivityState(), Add activity : " + activityName + ", State:" + activityState);
        return true;
    }

    public boolean putActivityResolution(String activityName, View decorView) {

        if(decorView == null) {
            NPALogger.e("putActivityResolution(), Decorview is null");
            return false;
        }

        // Both sizes are 0 until the view has been laid out.
        int windowWidth = decorView.getWidth();
        int windowHeight = decorView.getHeight();

        // Rejected only when both are zero; for example, 1080x0 is still stored.
        if(windowWidth == 0 && windowHeight == 0) {
            NPALogger.e("decorview, putActivityResolution(), not loaded Adjust Window Resolution! width: " + windowWidth + ", height : " + windowHeight);
            return false;
        }

        NPALayoutConfiguration layoutConfiguration = new NPALayoutConfiguration(windowWidth, windowHeight);
               
        // Goes through getInstance, which returns this same object because the private constructor
        // is reached only from there.
        return getInstance().putActivityResolution(activityName, layoutConfiguration);
    }

    public boolean putActivityResolution(String activityName, NPALayoutConfiguration layoutConfiguration)
    {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if(layoutConfiguration == null) {
            return false;
        }

        // Overwrites any earlier size stored for the same name.
        activityResolutionContainer.put(activityName, layoutConfiguration);

        NPALogger.d("putActivityResolution(), Add activity : " + activityName + ", resolution:" + layoutConfiguration.getRight() + "x" + layoutConfiguration.getBottom());
        return true;
    }

    public boolean removeActivityResolution(String activityName)
    {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        // Returns false when the name is missing, so the caller can tell that nothing was removed.
        if(activityResolutionContainer.containsKey(activityName) ==  false) {
            return false;
        }

        activityResolutionContainer.remove(activityName);

        NPALogger.d("removeActivityResolution(), remove activity(resolution) : " + activityName);
        return true;
    }

    /**
     * Returns null when no activity is RESUMED or when no size was stored for it.
     */
    public NPALayoutConfiguration getTopActivityResolution() {
        String topActivityName = getTopActivityName();
        NPALogger.d("getTopActivityResolution(), Top activity name : " + topActivityName);
        
        return getActivityResolution(topActivityName);
    }

    public NPALayoutConfiguration getActivityResolution(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        if(activityResolutionContainer.containsKey(activityName) == false)
            return null;

        NPALayoutConfiguration layoutConfiguration = activityResolutionContainer.get(activityName);

        NPALogger.d("getActivityResolution(), activity name : " + activityName + ", width: " + layoutConfiguration.getRight() + ", height:" + layoutConfiguration.getBottom());
        return layoutConfiguration;
    }

    public String getTopActivityName() {

        // HashMap iteration order is unspecified, so if several activities are RESUMED, which one
        // is returned does not follow insertion order.
        Iterator iterator = activityStateContainer.keySet().iterator();

        while(iterator.hasNext()){
            String key = (String)iterator.next();

            if(activityStateContainer.get(key).getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED.getValue()) {
                return key;
            }
        }

        return null;
    }

    public boolean removeActivityState(String activityName)
    {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if(activityStateContainer.containsKey(activityName) ==  false)return false;

        activityStateContainer.remove(activityName);

        NPALogger.d("removeActivityState(), remove activity : " + activityName);
        return true;
    }

    /**
     * Any entry whose state value is below PAUSED's value makes the result false.
     */
    public boolean checkAllActivityPauseOrStop()
    {
        // An empty registry returns false, so having no activities does not count as all paused or
        // stopped.
        if(activityStateContainer == null || activityStateContainer.isEmpty())return false;

        for(String key : activityStateContainer.keySet())
        {
            if(activityStateContainer.get(key).getValue() >= NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED.getValue())
                continue;
            else
            {
                NPALogger.i("All Activity State is PAUSED or STOPPED : " + "false");
                return false;
            }
        }

        NPALogger.i("All Activity State is PAUSED or STOPPED : " + "true");
        return true;
    }

    public NPAActivityState getActivityState(String activityName)
    {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        // Returns null both for a bad name and for an unknown one, so callers cannot tell the two
        // apart.
        if(activityStateContainer.containsKey(activityName) == false)
        {
            return null;
        }

        return activityStateContainer.get(activityName);
    }

    /**
     * Clears states only; sizes remain until clearActivityResolutionContainer is called.
     */
    public void clearStateContainer()
    {
        activityStateContainer.clear();
    }

    public void clearActivityResolutionContainer() {
        activityResolutionContainer.clear();
    }
}
