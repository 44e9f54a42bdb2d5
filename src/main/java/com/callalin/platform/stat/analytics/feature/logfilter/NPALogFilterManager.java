/*
 * Holds, as an enum singleton, a per-key choice of how fields in the common log header are
 * filtered. Keys are accepted by addFilterKey only while the SDK state is below 1, and only for
 * common fields outside the always-unfiltered list. Each filter type maps to one lazily created
 * filter object shared by all keys of that type. filterCommonLogHeader then rewrites the given map
 * in place, excluding, hashing or masking each registered key that the map contains.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum NPALogFilterManager {
    INSTANCE;

    /**
     * Fields that may never be filtered. Every name here also appears in COMMON_FIELD_TYPES, and
     * checkUnfilteredKey rejects any key found in this set.
     */
    private  final Set<String> UNFILTERED_LIST_ALL_TYPES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    "createdate", "sequenceno", "typeseqno", "type", "serviceid", "currentstep", "version", "timesync", "sdk_iid", "datasender"
            ))
    );

    /**
     * Only these names can be filtered at all. Any key outside this set is rejected by
     * addFilterKey.
     */
    private  final Set<String> COMMON_FIELD_TYPES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    "version", "serviceid", "sessionid", "timesync", "ipaddress", "type", "sequenceno",
                    "typeseqno", "createdate", "currentstep", "mid", "uuid", "uuid2", "adid", "countryname",
                    "applocale", "carriername", "ostype", "osname", "devicename", "appversioncode",
                    "appversion", "appid", "appplayertype", "sdk_iid", "datasender", "npsn", "guid",
                    "accountno", "accounttype", "umk", "nexonsn", "nexonsntype", "tpatype"
            ))
    );

    /**
     * Map from key to filter. It stays null until the first accepted addFilterKey call, and
     * registering a key twice keeps only its latest filter.
     */
    private Map<String, INPAFilter> filterData;

    private NPAExcludeFilter excludeFilter;
    private NPAHashingFilter hashingFilter;
    private NPAMaskingFilter maskingFilter;

    public boolean addFilterKey(String filterKey, NPALogFieldFilterType logFieldFilterType)
    {
        if(filterKey == null || filterKey.isEmpty() || logFieldFilterType == null)
        {
            NPALogger.e("key / filter type null or empty!");
            return false;
        }
        else if(NPAStateManager.getInstance().getCurrentState() >= 1)
        {
            NPALogger.e("Already analytics start! You must set filter before analytics start.");
            return false;
        }
        else if(checkUnfilteredKey(filterKey))
        {
            NPALogger.e("This key is unfiltered key! key : " + filterKey + ", Filter type : " + logFieldFilterType);
            return false;
        }

        if(filterData == null)
        {
            filterData = new HashMap<>();
        }

        // A type that matches none of the three known filters yields null here. The else branch
        // then drops any filter already set for the key instead of adding one.
        INPAFilter filter = getLogFilter(logFieldFilterType);
        if(filter != null)
        {
            filterData.put(filterKey, filter);
        }
        else
        {
            if(filterData.containsKey(filterKey))
                filterData.remove(filterKey);

        }
        NPALogger.i("set filter key: "+ filterKey + ", Filter type : " + logFieldFilterType);
        return true;
    }


    /**
     * Works on the caller's map and returns that same map, so the header is changed in place. A
     * filtered key whose value is null is removed outright. Other values become strings first: for
     * example, the Integer 42 becomes "42" before it is hashed or masked.
     */
    public Map<String, Object> filterCommonLogHeader(Map<String, Object> commonLogHeader)
    {
        if(filterData == null || filterData.isEmpty())
            return commonLogHeader;

        for(String key : filterData.keySet())
        {
            if(commonLogHeader.containsKey(key))
            {
                Object value = commonLogHeader.get(key);
                if(value == null)
                {
                    commonLogHeader.remove(key);
                    continue;
                }

                String stringValue = (value instanceof String) ? (String)value : ("" + value);
                INPAFilter logFilter = filterData.get(key);
                String filterValue = logFilter.filter(stringValue);

                // A null result leaves the original value in the map.
                if(filterValue == null)
                {
                    continue;
                }
                else if(filterValue.isEmpty() && (logFilter instanceof NPAExcludeFilter))
                {
                    commonLogHeader.remove(key);
                }
                else
                {
                    commonLogHeader.put(key, filterValue);
                }
            }
        }


        return commonLogHeader;
    }

    private INPAFilter getLogFilter(NPALogFieldFilterType logFieldFilterType) {
        INPAFilter filter = null;

        if(logFieldFilterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeExclude))
        {
            if (excludeFilter == null)
                excludeFilter = new NPAExcludeFilter();

            filter = excludeFilter;
        }
        else if(logFieldFilterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeHashing))
        {
            if(hashingFilter == null)
                hashingFilter = new NPAHashingFilter();

            filter = hashingFilter;
        }
        else if(logFieldFilterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeMasking))
        {
            if (maskingFilter == null)
                maskingFilter = new NPAMaskingFilter();

            filter = maskingFilter;
        }

        return filter;
    }


    /**
     * Returns true when the key may not be filtered. For example, "sessionid" returns false, while
     * "createdate" (on the unfiltered list) and "foo" (not a common field) both return true.
     */
    private boolean checkUnfilteredKey(String key)
    {
        if(!COMMON_FIELD_TYPES.contains(key))
        {
            return true;
        }
        else if(UNFILTERED_LIST_ALL_TYPES.contains(key))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
