/*
 * Immutable holder of game server, user and character IDs, with a toString for logging.
 */
package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;

public class NXPEveCommandInfo {
    private String gameServerID;
    private String gameUserID;
    private String gameCharacterID;

    /**
     * The Builder's two-argument constructor passes three empty strings here, so empty IDs are the
     * default when callers supply none.
     */
    @Deprecated
    public NXPEveCommandInfo(@NonNull String gameServerID, @NonNull String gameUserID, @NonNull String gameCharacterID) {
        this.gameServerID = gameServerID;
        this.gameUserID = gameUserID;
        this.gameCharacterID = gameCharacterID;
    }

    @NonNull
    public String getGameServerID() {
        return gameServerID;
    }

    @NonNull
    public String getGameUserID() {
        return gameUserID;
    }

    @NonNull
    public String getGameCharacterID() {
        return gameCharacterID;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Values are appended as they are, so an empty ID prints nothing after its label.
        stringBuilder
                .append("NXPEveCommandInfo")
                .append(" { ")
                .append("gameServerID:").append(gameServerID).append(", ")
                .append("gameUserID:").append(gameUserID).append(',')
                .append("gameCharacterID:").append(gameCharacterID)
                .append(" }")
                ;

        return stringBuilder.toString();
    }
}
