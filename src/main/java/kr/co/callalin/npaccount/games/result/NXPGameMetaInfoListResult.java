package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * The game meta info of several users, keyed by npsn (as a decimal string).
 */
public class NXPGameMetaInfoListResult extends NXToyResult {
    /**
     * Preset so result is never null before parsing fills it.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        /**
         * Each npsn maps to a list of NXPGameMetaInfo entries.
         */
        public Map<String, List<NXPGameMetaInfo>> contents;
    }
}
