/*
 * Keeps the game server code in one shared instance and sends character meta info requests through
 * the request postman. setMetaInfo and getMetaInfoListByNpsns cast the postman's answer to the
 * result class their request names. deleteMetaInfo hands the plain result straight to the caller's
 * listener.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.request.NXPDeleteGameMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetGameMetaInfoListRequest;
import kr.co.callalin.npaccount.games.request.NXPSetGameMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;

/**
 * The host game's state the SDK sends along: the game server the user plays on, and the meta
 * info of the user's characters that the game stores with the account.
 */
public class NXPGames {

    private static final NXPGames INSTANCE = new NXPGames();

    /**
     * Null until the host sets it, and nothing here clears it; every caller of getInstance sees
     * the same value.
     */
    @Nullable
    private String gameServerCode;

    public static NXPGames getInstance() {
        return INSTANCE;
    }

    private NXPGames() {
    }

    public void setGameServerCode(@Nullable String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }

    @Nullable
    public String getGameServerCode() {
        return gameServerCode;
    }

    public interface MetaInfoListListener {
        void onResult(NXPGameMetaInfoListResult result);
    }

    /**
     * worldId, characterId and meta go into the request body as given, nulls included; with a null
     * listener the answer is dropped.
     */
    public void setMetaInfo(Context context, @Nullable String worldId, @Nullable String characterId,
                            @Nullable Map<String, String> meta, @Nullable NXPGameMetaInfoListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPSetGameMetaInfoRequest(worldId, characterId, meta), result -> {
            if (listener != null) {
                // The cast holds because NXPSetGameMetaInfoRequest sets NXPGameMetaInfoResult as
                // its result class.
                listener.onResult((NXPGameMetaInfoResult) result);
            }
        });
    }

    public void deleteMetaInfo(Context context, @Nullable String worldId, @Nullable String characterId, @Nullable NXToyRequestListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPDeleteGameMetaInfoRequest(worldId, characterId), listener);
    }

    public void getMetaInfoListByNpsns(Context context, List<String> npsns, MetaInfoListListener listener) {
        // The listener is called without a null check, so callers must pass one; the cast matches
        // NXPGetGameMetaInfoListRequest's result class.
        NXToyRequestPostman.getInstance().postRequest(new NXPGetGameMetaInfoListRequest(npsns), result ->
                listener.onResult((NXPGameMetaInfoListResult) result));
    }
}
