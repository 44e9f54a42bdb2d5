/*
 * Builds the JSON requests of the Janus protocol and sends them as text over an OkHttp WebSocket.
 * Every request passes through send, which stamps a transaction id, stores the request under that
 * id, logs it (except keepalives) and writes it to the socket. The builders are layered: request
 * gives the "janus" type and session_id, sendMessage adds a plugin handle, a body and an optional
 * jsep, and the public methods fill in the body. Most public methods return the transaction id, or
 * "" when the JSON could not be built, so callers and listeners can look the request up again with
 * getTransactionData until removeTransaction drops it.
 */
package io.lorralor.sdk.mtk_client_rtc;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Builds and sends the Janus requests. Each request is kept under its transaction id until the
 * reply to it is handled, so the socket listeners can tell what a reply answers.
 */
public class MTKTransactionUtil {

    /**
     * A concurrent map, because requests are stored by their senders while replies are looked up
     * and removed by the socket listeners. An entry stays until removeTransaction is called, and
     * keepalives and trickles are stored too.
     */
    private static final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();

    public static JSONObject getTransactionData(String transactionId) {
        // Returns null for an id never sent or already removed.
        return transactions.get(transactionId);
    }

    public static void removeTransaction(String transactionId) {
        transactions.remove(transactionId);
    }

    private static String send(WebSocket socket, JSONObject json) {
        // Each request gets a fresh random UUID as its transaction id.
        return send(socket, json, UUID.randomUUID().toString());
    }

    private static String send(WebSocket socket, JSONObject json, String transactionId) {
        try {
            // If the id cannot be set, the failure is only printed and the request still goes out.
            json.put("transaction", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is stored before it is written to the socket, so a fast reply already finds
        // it.
        transactions.put(transactionId, json);
        // Keepalives are left out of the log.
        if (!json.optString("janus").equals(MTKTransactionType.keepalive.name())) {
            Log.d("websocket protocol send : " + json);
        }
        socket.send(json.toString());
        return transactionId;
    }

    /**
     * These are the base fields of every request made within a session.
     */
    private static JSONObject request(MTKTransactionType type, long sessionId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("janus", type.name());
        json.put("session_id", sessionId);
        return json;
    }

    /**
     * This wraps a plugin request; a jsep is added only when the request carries SDP.
     */
    private static String sendMessage(WebSocket socket, MTKVideoChatSession session, long handleId, JSONObject body, JSONObject jsep) {
        try {
            JSONObject json = request(MTKTransactionType.message, session.sessionId);
            json.put("handle_id", handleId);
            json.put("body", body);
            if (jsep != null) {
                json.put("jsep", jsep);
            }
            return send(socket, json);
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSON failed to build before send was reached, so nothing was sent and there is
            // no id to return.
            return "";
        }
    }

    private static JSONObject jsep(String type, String sdp) throws JSONException {
        JSONObject jsep = new JSONObject();
        jsep.put("type", type);
        jsep.put("sdp", sdp);
        return jsep;
    }

    public static String createSession(WebSocket socket) {
        return createSession(socket, UUID.randomUUID().toString());
    }

    /** For a caller off the socket's thread: it keeps the id before Janus can answer. */
    public static String createSession(WebSocket socket, String transactionId) {
        // "create" has no session_id, because the session does not exist until Janus answers.
        JSONObject json = new JSONObject();
        try {
            json.put("janus", MTKTransactionType.create.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json, transactionId);
    }

    public static void destroySession(WebSocket socket, MTKVideoChatSession session) {
        try {
            send(socket, request(MTKTransactionType.destroy, session.sessionId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The person's tempTransactionId is set before the request goes out, so the reply always finds
     * it.
     */
    public static String attachPlugin(WebSocket socket, MTKVideoChatSession session, String plugin, MTKPerson person) {
        try {
            JSONObject json = request(MTKTransactionType.attach, session.sessionId);
            json.put("plugin", plugin);
            // Each attach replaces the person's previous tempTransactionId.
            person.tempTransactionId = UUID.randomUUID().toString();
            return send(socket, json, person.tempTransactionId);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void sendKeepAlive(WebSocket socket, long sessionId) {
        try {
            send(socket, request(MTKTransactionType.keepalive, sessionId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the video room as a publisher; display is the JSON text the other side reads.
     */
    public static String joinPublisher(WebSocket socket, MTKVideoChatSession session, long handleId, String display) {
        try {
            JSONObject body = new JSONObject();
            body.put("request", "join");
            body.put("ptype", "publisher");
            // The room id and pin come from the data store, not from the caller.
            body.put("room", MTKDataStore.getInstance().roomId);
            body.put("pin", MTKDataStore.getInstance().roomPin);
            body.put("display", display);
            return sendMessage(socket, session, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String configurePublisher(WebSocket socket, MTKVideoChatSession session, long handleId, String sdp, boolean audio, boolean video) {
        try {
            JSONObject body = new JSONObject();
            // A configure request that carries the local offer as its jsep, together with the
            // audio and video flags.
            body.put("request", MTKTransactionType.MessageType.configure.name());
            body.put("audio", audio);
            body.put("video", video);
            return sendMessage(socket, session, handleId, body, jsep("offer", sdp));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void requestConfigureForRecordingStop(WebSocket socket, MTKVideoChatSession session, long handleId) {
        try {
            JSONObject body = new JSONObject();
            body.put("request", MTKTransactionType.MessageType.configure.name());
            // The same configure request, with no jsep; it only turns recording off.
            body.put("record", false);
            sendMessage(socket, session, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void unpublish(WebSocket socket, MTKVideoChatSession session, long handleId) {
        try {
            JSONObject body = new JSONObject();
            // "leave" ends publishing on this video room handle.
            body.put("request", "leave");
            sendMessage(socket, session, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the streaming plugin for a mountpoint; it answers with an offer (see MTKSubscriber).
     */
    public static String watchMountpoint(WebSocket socket, long mountpointId, long handleId) {
        try {
            JSONObject body = new JSONObject();
            body.put("request", "watch");
            body.put("id", mountpointId);
            // This always uses the main session and ignores any other session.
            return sendMessage(socket, MTKDataStore.getInstance().mainSession, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void startMountpoint(WebSocket socket, MTKVideoChatSession session, long handleId, String sdp) {
        try {
            JSONObject body = new JSONObject();
            // The mountpoint's offer is answered by sending the local answer SDP with "start".
            body.put("request", "start");
            sendMessage(socket, session, handleId, body, jsep("answer", sdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void stopMountpoint(WebSocket socket, MTKVideoChatSession session, long handleId) {
        try {
            JSONObject body = new JSONObject();
            body.put("request", "stop");
            sendMessage(socket, session, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the text room plugin for its data channel; it answers with an offer.
     */
    public static String setupTextRoom(WebSocket socket, MTKVideoChatSession session, long handleId) {
        try {
            JSONObject body = new JSONObject();
            body.put("request", "setup");
            return sendMessage(socket, session, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void answerToOffer(WebSocket socket, MTKVideoChatSession session, String sdp, long handleId) {
        try {
            JSONObject body = new JSONObject();
            // The text room's offer is answered with "ack" carrying the answer SDP.
            body.put("request", "ack");
            sendMessage(socket, session, handleId, body, jsep("answer", sdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSDP(WebSocket socket, MTKVideoChatSession session, long handleId, IceCandidate iceCandidate) {
        try {
            // A trickle names the session and the handle, and sends the candidate as sdpMid,
            // sdpMLineIndex and the candidate line.
            JSONObject json = request(MTKTransactionType.trickle, session.sessionId);
            json.put("handle_id", handleId);
            JSONObject candidate = new JSONObject();
            candidate.put("sdpMid", iceCandidate.sdpMid);
            candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            candidate.put("candidate", iceCandidate.sdp);
            json.put("candidate", candidate);
            send(socket, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
