package kr.co.callalin.npaccount.games;

import androidx.annotation.Nullable;

/**
 * The host game's state the SDK sends along: the game server the user plays on.
 */
public class NXPGames {

    private static final NXPGames INSTANCE = new NXPGames();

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
}
