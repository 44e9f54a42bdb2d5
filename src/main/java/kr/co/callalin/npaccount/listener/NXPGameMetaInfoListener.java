package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Told the game meta info of a character that was stored or read.
 */
public interface NXPGameMetaInfoListener {
    /**
     * NXPGames.setMetaInfo calls this only when a listener was passed.
     */
    void onResult(NXPGameMetaInfoResult result);
}
