package io.lorralor.sdk.mtk_client_rtc;

/**
 * One Janus session: tempTansactionId is the transaction of its "create" request, sessionId the id
 * that the reply to it carries.
 */
public class MTKVideoChatSession {
    /**
     * Stays 0 until the reply to the create request sets it.
     */
    public long sessionId;
    public String tempTansactionId = "";
}
