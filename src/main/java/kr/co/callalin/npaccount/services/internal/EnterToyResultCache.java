package kr.co.callalin.npaccount.services.internal;

/**
 * A maintenance EnterToy response kept in preferences, replayed until its next sending time.
 */
public class EnterToyResultCache {
    /**
     * How long a cached maintenance response stands in for the server.
     */
    private static final long CACHE_MILLIS = 60 * 1000L;

    private long nextSendingTime;
    private String enterToyResultJsonString;

    public EnterToyResultCache(long savedTime, String enterToyResultJsonString) {
        // Stores the expiry, not the save time: saved at t, the response replays until t + 60000
        // ms.
        this.nextSendingTime = savedTime + CACHE_MILLIS;
        this.enterToyResultJsonString = enterToyResultJsonString;
    }

    public long getNextSendingTime() {
        return nextSendingTime;
    }

    public String getEnterToyResultJsonString() {
        return enterToyResultJsonString;
    }
}
