package com.callalin.core.session.model;

/**
 * The event page's user, as its page hands it over.
 */
public class NXPToyEveUserInfo {
    /**
     * Held only in the session manager's memory and not stored with the sessions.
     */
    public String token;
    public String playerId;
}
