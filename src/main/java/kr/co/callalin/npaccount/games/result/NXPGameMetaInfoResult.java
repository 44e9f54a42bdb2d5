package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * The game meta info of one character.
 */
public class NXPGameMetaInfoResult extends NXToyResult {
    /**
     * Preset, so result can be read even when nothing was parsed.
     */
    public NXPGameMetaInfo result = new NXPGameMetaInfo();
}
