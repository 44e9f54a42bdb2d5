package kr.co.callalin.npaccount.services.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL-call settings of the placements asked for: each placement's page and how it opens
 * (linkType "customTab": in a browser's custom tab).
 */
public class NXPGetUrlCallSettingsResult extends NXToyResult {
    public static final String LINK_TYPE_CUSTOM_TAB = "customTab";

    /**
     * result and settings start empty rather than null.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<UrlCallSetting> settings = new ArrayList<>();
    }

    public static class UrlCallSetting extends NXClassInfo {
        public String placementID;
        public String linkType;
        public String url;
    }
}
