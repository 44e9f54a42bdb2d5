package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

/**
 * The accounts linked to provider member ids: one entry of npSNs per id asked for, and the map
 * from each member id to its npsns.
 */
public class NXToyNPSNsResult extends NXToyResult {
    /**
     * No constructor is declared. npSNs and linkWithSNS start null, so check both before reading
     * them.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<Long> npSNs;
        public Map<String, List<Long>> linkWithSNS;
    }
}
