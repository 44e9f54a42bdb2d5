/*
 * Builds OkHttp WebSocket listeners that drive a gateway session over up to three sockets: camera
 * video, camera text room and screen-share text room. The constructor picks one factory by a type
 * string, and getListener hands that listener to whatever code opens the socket. Each listener
 * sends a session create when its socket opens, then in onMessage matches replies to stored
 * requests by transaction id and uses the stored request type to pick the next step: a session
 * create starts keep-alive and leads to an attach, and an attach success stores a handle id and
 * joins or sets up a room. Events that carry a sender handle are routed to the publisher,
 * subscriber or text participant that owns that handle, for ICE candidates, SDP offers and
 * answers, hangups and leave notices. All state is read and written through the MTKDataStore
 * singleton, and results reach the app through client.coreListener and client.optionalListener,
 * several of them posted to the main looper.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

// Implemented a websocket receiving class.
// 1. videoWebSocketListener()
// 2. cameraTextWebSocketListener()
// 3. screenTextWebSocketListener()
public class MTKWebSocketListener {
    /**
     * The listener built for this instance's type. It stays null for "screen_video" and for any
     * unrecognised type string, so getListener returns null in those cases.
     */
    private WebSocketListener webSocketListener;
    /**
     * Kept so the callbacks can prefix their log lines with the socket type, e.g. "[camera_text]
     * onFailure() : ...".
     */
    private String purpose = "";

    // sdk type
    // 1. camera_video
    // 2. camera_text
    // 3. screen_video (no listener)
    // 4. screen_text
    MTKWebSocketListener(String type) {
        // Stored before the branch so every listener built below can read it when its callbacks
        // run later.
        purpose = type;

        // equals is called on the argument, so a null type throws NullPointerException here and no
        // instance is built.
        if(type.equals("camera_video")) {
            webSocketListener = videoWebSocketListener();
        } else if(type.equals("camera_text")) {
            webSocketListener = cameraTextWebSocketListener();
        } else if(type.equals("screen_video")) {

        } else if(type.equals("screen_text")) {
            webSocketListener = screenTextWebSocketListener();
        }
    }

    /**
     * Returns the one listener built in the constructor, so every callback of a socket goes to the
     * same object and therefore to the same synchronized(this) lock in onMessage.
     */
    public WebSocketListener getListener() {
        return this.webSocketListener;
    }

    // Implementing all socket communications related to Video.
    private WebSocketListener videoWebSocketListener() {
        // The anonymous listener keeps no fields of its own; every step reads and writes
        // MTKDataStore.getInstance(), so sessions, publishers and subscribers it sets are visible
        // to the rest of the SDK.
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Allows a single main session. If one already exists no create request is sent;
                // the exception is thrown and caught on the spot only to print a stack trace, and
                // the existing session is left as it is.
                if (MTKDataStore.getInstance().mainSession == null) {
                    // The session object must exist before the create request goes out, because
                    // the reply handler in onMessage matches the reply against its
                    // tempTansactionId.
                    MTKDataStore.getInstance().mainSession = new MTKVideoChatSession();
                    // create session and remember its transactionId
                    MTKDataStore.getInstance().mainSession.tempTansactionId =
                            MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janus);
                } else {
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected for any close code and reason. The call is made directly on
                // the socket callback thread, whereas the connected report in onMessage is posted
                // to the main looper.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // On this socket a failure is only logged with the throwable's message and, when
                // present, the HTTP response; no error is passed to coreListener here.
                Log.e("[" + purpose + "] onFailure() Vid : " + t.getMessage());
                if (response != null) {
                    Log.e("[failure reaion]: " + response.toString());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                // The lock is the anonymous listener itself, so it serializes messages of this
                // socket only; the text-room listeners and the runnables posted to the main looper
                // do not take it.
                synchronized (this) {
                    try {
                        // A message that is not valid JSON throws JSONException, which the catch
                        // at the bottom prints before the message is dropped.
                        JSONObject json = new JSONObject(message);
                        String janus = "";
                        JSONObject data = null;

                        // Acknowledgements are logged at verbose level and every other reply at
                        // debug level, so acks stay out of the debug log.
                        if (json.has("janus") && json.getString("janus").equals(MTKTransactionType.ack.name())) {
                            Log.v("websocket protocol receive : " + message);
                        } else {
                            Log.d("websocket protocol receive : " + message);
                        }

                        // The data object is optional; only the create and attach success paths
                        // read it, through data.getLong("id").
                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        // getString throws when "janus" is absent, which ends handling of the
                        // message in the catch block.
                        janus = json.getString("janus");

                        String transactionId = "";
                        // The transaction block and the sender block below are independent, so a
                        // message carrying both a transaction and a sender goes through both.
                        if (json.has("transaction")) {
                            transactionId = json.getString("transaction");
                            // Looks up the request sent under this id; a null result means the id
                            // is unknown to MTKTransactionUtil, and the reply is then ignored by
                            // the whole block.
                            JSONObject transaction = MTKTransactionUtil.getTransactionData(transactionId);

                            if (transaction != null) {
                                // janusTxType is the type of the original request, such as
                                // "create" or "attach", while janus is the type of this reply,
                                // such as "ack" or "success".
                                String janusTxType = ((String) transaction.getString("janus"));

                                // In this listener the stored transaction is removed only when the
                                // reply is an ack; a success reply leaves it stored.
                                if (janus.equals(MTKTransactionType.ack.name())) {
                                    // remove ack transaction from transactionSet
                                    MTKTransactionUtil.removeTransaction(transactionId);
                                }

                                // The stored request type decides the path, not the reply type.
                                // Only a success reply to a create reports the client as
                                // connected.
                                if (janusTxType.equals(MTKTransactionType.create.name())
                                        && janus.equals(MTKTransactionType.success.name())) {
                                    // Path create :: create sessionId
                                    // Path 1. connect session

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // The reply is matched to the main or the sub session by the
                                    // transaction id saved when each create was sent. Connected is
                                    // posted for any create success, even one that matches neither
                                    // session, in which case nothing is stored.
                                    if (MTKDataStore.getInstance().mainSession != null &&
                                            MTKDataStore.getInstance().mainSession.tempTansactionId.equals(transactionId)) {
                                        // The session id comes from data.id of the success reply;
                                        // without a data object getLong is called on null and the
                                        // exception ends this message in the catch.
                                        MTKDataStore.getInstance().mainSession.sessionId = data.getLong("id");

                                        // 자동으로 session유지하기 위해서 체크하는 부분
                                        MTKDataStore.getInstance().keepAliveManagers.put("camera_video", new KeepAliveManager<MTKVideoChatSession>(MTKDataStore.getInstance().client.janus, MTKDataStore.getInstance().mainSession, "camera_video"));
                                        // Keep-alive is registered under the socket type key,
                                        // replacing any manager already stored under
                                        // "camera_video", and started at once with the main
                                        // session.
                                        MTKDataStore.getInstance().keepAliveManagers.get("camera_video").startKeepAliveTask();

                                        Log.d("set main session id : " + MTKDataStore.getInstance().mainSession.sessionId);
                                    } else if (MTKDataStore.getInstance().subSession != null &&
                                            MTKDataStore.getInstance().subSession.tempTansactionId.equals(transactionId)) {
                                        // The sub session's create reply arrives on this same
                                        // socket, so the screen-share session shares the video
                                        // socket with the main session.
                                        MTKDataStore.getInstance().subSession.sessionId = data.getLong("id");

                                        // 자동으로 session유지하기 위해서 체크하는 부분
                                        MTKDataStore.getInstance().keepAliveManagers.put("screen_video", new KeepAliveManager<MTKVideoChatSession>(MTKDataStore.getInstance().client.janus, MTKDataStore.getInstance().subSession, "screen_video"));
                                        MTKDataStore.getInstance().keepAliveManagers.get("screen_video").startKeepAliveTask();

                                        Log.d("set sub session id : " + MTKDataStore.getInstance().subSession.sessionId);
                                        // Attaching the screen-sharing publisher is started only
                                        // here, after the sub session id is known, since the
                                        // attach needs a session id.
                                        MTKUtil.attachScreenSharingPublisher();
                                    }
                                } else if (janusTxType.equals(MTKTransactionType.attach.name())
                                        && janus.equals(MTKTransactionType.success.name())) {
                                    // From a publisher
                                    if (MTKUtil.isPublisherTransaction(transactionId)) {
                                        // The attach reply is matched by tempTransactionId;
                                        // mainPublisher and screenSharingPublisher are
                                        // dereferenced without null checks, so
                                        // MTKUtil.isPublisherTransaction is relied on to pass only
                                        // when they exist.
                                        if (MTKDataStore.getInstance().mainPublisher.tempTransactionId.equals(transactionId)) {
                                            MTKDataStore.getInstance().mainPublisher.handleId = data.getLong("id");
                                            // Join is requested only after handleId is set,
                                            // because joining is done through that handle.
                                            MTKDataStore.getInstance().mainPublisher.joinPublisher();

                                            // The camera text-room socket is built right after the
                                            // main publisher joins, so the text room session
                                            // (created in that socket's onOpen) follows the main
                                            // publisher's attach.
                                            MTKDataStore.getInstance().client.textroomSocketBuild();

                                        } else if (MTKDataStore.getInstance().screenSharingPublisher.tempTransactionId.equals(transactionId)) {
                                            // The screen-sharing publisher joins in the same way,
                                            // but no text socket is built here.
                                            MTKDataStore.getInstance().screenSharingPublisher.handleId = data.getLong("id");
                                            MTKDataStore.getInstance().screenSharingPublisher.joinPublisher();
                                        }
                                    }
                                    // From a subscriber
                                    else {
                                        // Any attach success whose transaction is not a
                                        // publisher's is taken as a subscriber's; once its handle
                                        // id is stored, watchMountpoint asks to watch the
                                        // subscriber's mountpoint on that handle.
                                        MTKSubscriber subscriber = MTKUtil.getSubscriberFromTransactionId(transactionId);
                                        subscriber.handleId = data.getLong("id");
                                        MTKTransactionUtil.watchMountpoint(MTKDataStore.getInstance().client.janus, subscriber.mountpointId, subscriber.handleId);
                                    }
                                }
                            }
                        }

                        if (json.has("sender")) {
                            // The sender is the handle id that produced the event, and it is used
                            // to find the matching person; the lookup result may be null when no
                            // publisher or subscriber has that handle.
                            Long senderHandleId = json.getLong("sender");
                            MTKPerson from;

                            // Publishers are checked first, and any other handle is looked up
                            // among subscribers.
                            if (MTKUtil.isPublisherFromHandleId(senderHandleId)) {
                                from = MTKUtil.getPublisherFromHandleId(senderHandleId);
                            } else {
                                from = MTKUtil.getSubscriberFromHandleId(senderHandleId);
                            }

                            if (janus.equals("trickle")) {

                                // A trickle event carries one candidate object; its sdpMid,
                                // sdpMLineIndex and candidate fields become an IceCandidate passed
                                // to the sending person.
                                JSONObject candidateObject = json.getJSONObject("candidate");
                                from.addIceCandidate(new IceCandidate(candidateObject.getString("sdpMid"), candidateObject.getInt("sdpMLineIndex"), candidateObject.getString("candidate")));

                            } else if (janus.equals("hangup")) {
                                // An "ICE failed" hangup reports IceFailed directly from the
                                // socket thread and returns, which skips subscriber teardown and
                                // the jsep and plugindata handling below.
                                if (json.has("reason") && json.getString("reason").equals("ICE failed")) {
                                    MTKDataStore.getInstance().client.coreListener.onError(new MTKError(MTKError.ErrorCode.IceFailed));
                                    return;
                                }

                                // Teardown runs only for a subscriber handle; a hangup from a
                                // publisher handle does nothing in this block.
                                MTKSubscriber subscriber = MTKUtil.getSubscriberFromHandleId(senderHandleId);
                                if (subscriber != null) {
                                    // Copied into a final local so the lambda posted below can
                                    // capture it.
                                    final MTKSubscriber finalSubscriber = subscriber;
                                    // Runs on the main looper, so it may execute after the client
                                    // was cleared; the null check below returns early in that
                                    // case.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        // 1. 예외처리 : finalize로 피어쪽을 모두 날려 버렸을때, 튕겨나오는 피어에 대해서 접근할 수 없도록 하는 예외처리
                                        if (MTKDataStore.getInstance().client == null) {
                                            return;
                                        }

                                        // Observers get no removal callback; other roles report
                                        // the removed stream before the subscriber is torn down.
                                        if (!finalSubscriber.role.equals("observer")) {
                                            MTKDataStore.getInstance().client.optionalListener.onRemovedStreamOfSubscriber(finalSubscriber);
                                        }

                                        // Subscriber 방을 나갈 경우.
                                        finalSubscriber.unsubscribe();
                                        // Removed from the shared list after unsubscribe so the
                                        // count comparison below sees the reduced list.
                                        MTKDataStore.getInstance().subscribers.remove(finalSubscriber);

                                        if (MTKDataStore.getInstance().subscribers != null) {
                                            // When MTKUtil reports the observer count equal to the
                                            // subscriber count, a recording stop may be requested
                                            // for the main publisher's handle.
                                            if (MTKUtil.equalObserverCountAndSubscriberCount()) {

                                                // For "thinker_app" the stop request is sent only
                                                // when the client, janus, main publisher and its
                                                // session are all present. "apptest_sdk" applies
                                                // the same checks.
                                                if (MTKDataStore.getInstance().baseFeature.equals("thinker_app")) {
                                                    // Both recognised features send the same stop
                                                    // request behind the same null checks on client,
                                                    // janus, mainPublisher and its session; any other
                                                    // baseFeature value sends nothing.
                                                    if (MTKDataStore.getInstance().client != null &&
                                                            MTKDataStore.getInstance().client.janus != null &&
                                                            MTKDataStore.getInstance().mainPublisher != null &&
                                                            MTKDataStore.getInstance().mainPublisher.session != null) {
                                                        MTKTransactionUtil.requestConfigureForRecordingStop(
                                                                MTKDataStore.getInstance().client.janus,
                                                                MTKDataStore.getInstance().mainPublisher.session,
                                                                MTKDataStore.getInstance().mainPublisher.handleId);
                                                    }
                                                } else if (MTKDataStore.getInstance().baseFeature.equals("apptest_sdk")) {
                                                    // Same request and checks as the "thinker_app"
                                                    // branch above.
                                                    if (MTKDataStore.getInstance().client != null &&
                                                            MTKDataStore.getInstance().client.janus != null &&
                                                            MTKDataStore.getInstance().mainPublisher != null &&
                                                            MTKDataStore.getInstance().mainPublisher.session != null) {
                                                        MTKTransactionUtil.requestConfigureForRecordingStop(
                                                                MTKDataStore.getInstance().client.janus,
                                                                MTKDataStore.getInstance().mainPublisher.session,
                                                                MTKDataStore.getInstance().mainPublisher.handleId);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } else if (janus.equals("webrtcup")) {
                                // detect screenSharing publisher
                                if (MTKDataStore.getInstance().screenSharingPublisher != null &&
                                        MTKDataStore.getInstance().screenSharingPublisher.handleId == senderHandleId) {
                                    // it needs to run when webrtcup event receive
                                    MTKDataStore.getInstance().client.startScreenshareSetup();
                                }

                                // Audio detection starts only for an exact MTKSubscriber
                                // (getClass().equals does not match subclasses) whose video type
                                // is camera; a null from throws and is caught at the bottom.
                                if (from.getClass().equals(MTKSubscriber.class) && from.videoType == MTKPerson.StreamVideoType.camera) {
                                    ((MTKSubscriber) from).startAudioDetection();
                                }
                            }

                            // SDP is handled after the event branches above. An offer is passed
                            // with the plugin name taken from plugindata, which must then be
                            // present; any other type is treated as an answer.
                            if (json.has("jsep")) {
                                JSONObject jsepObject = json.getJSONObject("jsep");
                                if (jsepObject.getString("type").equals("offer")) {

                                    JSONObject pluginData = json.getJSONObject("plugindata");
                                    String plugin = pluginData.getString("plugin");

                                    from.receiveOffer(jsepObject.getString("sdp"), plugin);
                                } else {
                                    from.receiveAnswer(jsepObject.getString("sdp"));
                                }
                            }

                            // Plugin events are handled for publishers and subscribers alike; only
                            // the joinedPublisher call is limited to publisher handles.
                            if (json.has("plugindata")) {
                                JSONObject pluginObject = json.getJSONObject("plugindata");

                                if (pluginObject != null) {
                                    // Stays null when plugindata has no data object; the has calls
                                    // below then throw and the catch ends the message.
                                    JSONObject eventData = null;
                                    if (pluginObject.has("data")) {
                                        eventData = pluginObject.getJSONObject("data");
                                    }

                                    // joinedPublisher gets the event data before the leaving and
                                    // destroyed checks, so a publisher sees every plugin event
                                    // from its handle.
                                    if (MTKUtil.isPublisherFromHandleId(senderHandleId)) {
                                        MTKUtil.getPublisherFromHandleId(senderHandleId).joinedPublisher(eventData);
                                    }

                                    // A leaving event ends handling of the message; only the
                                    // "kicked" reason reaches the app, as a
                                    // PublisherUnableToPublish error posted to the main looper.
                                    if (eventData.has("leaving")) {
                                        // Check Main Publisher status
                                        if (eventData.has("reason") && eventData.getString("reason").equals("kicked")) {
                                            // 권한 강제 회수
                                            // Handle Publish get kicked
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                                }
                                            });
                                        }
                                        // Returning here skips the destroyed-room check below for
                                        // leaving events.
                                        return;
                                    }

                                    /* videoroom: <string> ("destroyed"=room was destroyed, "slow_link"=a restart/downgrade is triggered) */
                                    if (eventData.has("videoroom") && eventData.getString("videoroom").equals("destroyed")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Interview is canceled");
                                                MTKDataStore.getInstance().client.coreListener.onError(error);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from a null lookup is printed and the rest
                        // of the message is skipped; leaving the synchronized block releases the
                        // lock either way.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    // Simply responsible for text chat transaction processing.
    private WebSocketListener cameraTextWebSocketListener() {
        // Same message flow as the video listener, but for the camera text room on
        // client.janusText: create, then attach, then text room setup, with keep-alive under
        // "camera_text".
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Allows a single camera text-room session; if one exists, nothing is sent and a
                // stack trace is printed.
                if (MTKDataStore.getInstance().textRoomSession == null) {
                    MTKDataStore.getInstance().textRoomSession = new MTKVideoChatSession();
                    // create session and remember its transactionId
                    MTKDataStore.getInstance().textRoomSession.tempTansactionId =
                            MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janusText);
                } else {
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected for the whole client, as the video socket does, so closing
                // either socket changes the same client state.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Unlike the video listener, a failure here also reports a session error to the
                // app, as long as the client is still set; the throwable's message is not logged.
                if (response != null) {
                    Log.e("[" + purpose + "] onFailure() : " + response.toString());
                }
                if (MTKDataStore.getInstance().client != null) {
                    MTKError error = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
                    MTKDataStore.getInstance().client.coreListener.onError(error);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                // Serializes messages of this text socket only, independent of the video
                // listener's lock.
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String janus = "";
                        JSONObject data = null;

                        if (json.has("janus") && json.getString("janus").equals(MTKTransactionType.ack.name())) {
                            // The full message is pretty-printed with four-space indent before
                            // being logged.
                            Log.v("[" + purpose + "] websocket protocol receive : " + json.toString(4));
                        } else {
                            Log.d("[" + purpose + "] websocket protocol receive : " + json.toString(4));
                        }

                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        janus = json.getString("janus");

                        String transactionId = "";
                        if (json.has("transaction")) {
                            transactionId = json.getString("transaction");
                            JSONObject transaction = MTKTransactionUtil.getTransactionData(transactionId);

                            if (transaction != null) {
                                String janusTxType = ((String) transaction.getString("janus"));

                                if (janus.equals(MTKTransactionType.ack.name())) {
                                    // remove ack transaction from transactionSet
                                    MTKTransactionUtil.removeTransaction(transactionId);
                                }

                                // Unlike the video listener, this path checks only the stored
                                // request type, so a create reply of any type, ack included, posts
                                // connected and tries to read the session id.
                                if (janusTxType.equals(MTKTransactionType.create.name())) {
                                    // Path create :: create sessionId
                                    // Path 1. create textRoomParticipant, session

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // The participant is created only for the matching reply,
                                    // bound to janusText with role "camera"; the same id is stored
                                    // on the session and the participant, because keep-alive is
                                    // given the participant.
                                    if (MTKDataStore.getInstance().textRoomSession != null &&
                                            MTKDataStore.getInstance().textRoomSession.tempTansactionId.equals(transactionId)) {
                                        // 1. textRoomParticipant 생성
                                        MTKDataStore.getInstance().textRoomParticipant = new MTKTextRoomParticipant(MTKDataStore.getInstance().client.janusText, "camera");
                                        MTKDataStore.getInstance().textRoomSession.sessionId = data.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant.sessionId = data.getLong("id");

                                        // 자동으로 session유지하기 위해서 체크하는 부분
                                        MTKDataStore.getInstance().keepAliveManagers.put("camera_text", new KeepAliveManager<MTKTextRoomParticipant>(MTKDataStore.getInstance().client.janusText, MTKDataStore.getInstance().textRoomParticipant, "camera_text"));
                                        // Keep-alive for this socket is started before the attach
                                        // request, as soon as the session id exists.
                                        MTKDataStore.getInstance().keepAliveManagers.get("camera_text").startKeepAliveTask();

                                        // 2. client에서 textchat plugin attach 요청
                                        MTKDataStore.getInstance().client.textRoomAttach();
                                    } else {
                                        // A create reply with another transaction id is logged,
                                        // and no participant or keep-alive is set up.
                                        Log.e("[" + purpose + "] textroom session create transaction is wrong");
                                    }
                                } else if (janusTxType.equals(MTKTransactionType.attach.name()) && janus.equals(MTKTransactionType.success.name())) {
                                    // Path attach
                                    // 3. set handleId and set up the text room

                                    if (MTKDataStore.getInstance().textRoomParticipant.tempTransactionId.equals(transactionId)) {
                                        // tempTransactionId is replaced by the transaction of the
                                        // setup request, so a later reply to the setup is matched
                                        // under the new id and a repeated attach reply with the
                                        // old id is logged as different.
                                        MTKDataStore.getInstance().textRoomParticipant.handleId = data.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant.tempTransactionId =
                                                MTKTransactionUtil.setupTextRoom(MTKDataStore.getInstance().client.janusText,
                                                        MTKDataStore.getInstance().textRoomSession,
                                                        MTKDataStore.getInstance().textRoomParticipant.handleId);
                                    } else {
                                        Log.e("[" + purpose + "] textRoom attach transaction Id is different.");
                                    }
                                } else if (janusTxType.equals(MTKTransactionType.message.name())) {
                                    // Replies to message requests are only logged here; a "join"
                                    // reply's display field is itself a JSON string and is parsed
                                    // before logging.
                                    if (json.has("textroom")) {
                                        String textroom = json.getString("textroom");

                                        if (textroom.equals("join")) {
                                            JSONObject displayObject = new JSONObject(json.getString("display"));

                                            Log.d("[" + purpose + "] received textroom data: " + displayObject);
                                        }
                                    }
                                }
                            }
                        }

                        if (json.has("sender")) {
                            Long senderHandleId = json.getLong("sender");
                            // The sender is resolved among text participants; an offer is accepted
                            // only from the camera text participant's own handle, with the text
                            // room plugin name fixed.
                            MTKTextRoomParticipant from = MTKUtil.getTextPublisherFromHandleId(senderHandleId);

                            if (json.has("jsep")) {
                                JSONObject jsepObject = json.getJSONObject("jsep");
                                if (jsepObject.getString("type").equals("offer") && MTKDataStore.getInstance().textRoomParticipant.handleId == senderHandleId) {
                                    from.receiveOffer(jsepObject.getString("sdp"), "janus.plugin.textroom");
                                }
                            }

                            if (json.has("plugindata")) {
                                JSONObject pluginObject = json.getJSONObject("plugindata");

                                if (pluginObject != null) {
                                    JSONObject eventData = null;
                                    if (pluginObject.has("data")) {
                                        eventData = pluginObject.getJSONObject("data");
                                    }

                                    // The leave notice stops this socket's keep-alive before the
                                    // kicked check, and, unlike the video listener, handling
                                    // continues to the end of the message instead of returning.
                                    if (eventData.has("leaving")) {

                                        // Uses the manager stored under "camera_text" when the
                                        // session was created.
                                        MTKDataStore.getInstance().keepAliveManagers.get("camera_text").stopKeepAliveTask();
                                        // Check Main Publisher status
                                        if (eventData.has("reason") && eventData.getString("reason").equals("kicked")) {
                                            // 권한 강제 회수
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        // Kept so that a webrtcup on this socket is recognised; it triggers
                        // nothing.
                        if (janus.equals("webrtcup")) {
                            // nothing to handle for the text room
                        }

                    } catch (Exception e) {
                        // Parsing and lookup errors are printed and the message is dropped.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Screen-share counterpart of the camera text listener, using janusText_SS,
     * textRoomSession_SS, textRoomParticipant_SS and the "screen_text" keep-alive key.
     */
    private WebSocketListener screenTextWebSocketListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // There is no existing-session guard here: each open replaces textRoomSession_SS
                // and sends a new create request.
                MTKDataStore.getInstance().textRoomSession_SS = new MTKVideoChatSession();
                MTKDataStore.getInstance().textRoomSession_SS.tempTansactionId =
                        MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janusText_SS);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected for the whole client on any close of this socket.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Both the throwable's message and, when present, the HTTP response are logged.
                Log.e("[" + purpose + "] onFailure() : " + t.getMessage());
                if (response != null) {
                    Log.e("[failure reaion]: " + response.toString());
                }

                // This reports a session error on any failure, but only when the client is still
                // set.
                if (MTKDataStore.getInstance().client != null) {
                    MTKError error = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
                    MTKDataStore.getInstance().client.coreListener.onError(error);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                // Serializes messages of this listener only.
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String janus = "";
                        JSONObject data = null;

                        if (json.has("janus") && json.getString("janus").equals(MTKTransactionType.ack.name())) {
                            Log.v("[" + purpose + "] websocket protocol receive : " + message);
                        } else {
                            Log.d("[" + purpose + "] websocket protocol receive : " + message);
                        }

                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        janus = json.getString("janus");

                        String transactionId = "";
                        if (json.has("transaction")) {
                            transactionId = json.getString("transaction");
                            JSONObject transaction = MTKTransactionUtil.getTransactionData(transactionId);

                            if (transaction != null) {
                                String janusTxType = ((String) transaction.getString("janus"));

                                // As on the other sockets, only ack replies remove the stored
                                // transaction here.
                                if (janus.equals(MTKTransactionType.ack.name())) {
                                    // remove ack transaction from transactionSet
                                    MTKTransactionUtil.removeTransaction(transactionId);
                                }

                                // Any reply to a create request enters this path, ack included,
                                // and posts connected before the session match.
                                if (janusTxType.equals(MTKTransactionType.create.name())) {
                                    // Path create :: create sessionId
                                    // Path 1. create textRoomParticipant, session

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // The participant is built only for the matching reply, on
                                    // janusText_SS with role "screen", and gets the same session
                                    // id as the session object.
                                    if (MTKDataStore.getInstance().textRoomSession_SS != null &&
                                            MTKDataStore.getInstance().textRoomSession_SS.tempTansactionId.equals(transactionId)) {
                                        // 1. textRoomParticipant 생성
                                        MTKDataStore.getInstance().textRoomParticipant_SS = new MTKTextRoomParticipant(MTKDataStore.getInstance().client.janusText_SS, "screen");
                                        MTKDataStore.getInstance().textRoomSession_SS.sessionId = data.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant_SS.sessionId = data.getLong("id");

                                        // 자동으로 session유지하기 위해서 체크하는 부분
                                        MTKDataStore.getInstance().keepAliveManagers.put("screen_text", new KeepAliveManager<MTKTextRoomParticipant>(MTKDataStore.getInstance().client.janusText_SS, MTKDataStore.getInstance().textRoomParticipant_SS, "screen_text"));
                                        // Keep-alive for the screen text session starts before the
                                        // attach request is made through textRoomAttach_SS.
                                        MTKDataStore.getInstance().keepAliveManagers.get("screen_text").startKeepAliveTask();

                                        // 2. client에서 textchat plugin attach 요청
                                        MTKDataStore.getInstance().client.textRoomAttach_SS();
                                    } else {
                                        Log.e("[" + purpose + "] textroom session create transaction is wrong");
                                    }

                                } else if (janusTxType.equals(MTKTransactionType.attach.name()) && janus.equals(MTKTransactionType.success.name())) {
                                    // Path attach
                                    // 3. set handleId and set up the text room

                                    if (MTKDataStore.getInstance().textRoomParticipant_SS.tempTransactionId.equals(transactionId)) {
                                        // The handle is stored and tempTransactionId replaced by
                                        // the setup request's transaction; this listener has no
                                        // branch for message replies, so setup replies are only
                                        // logged.
                                        MTKDataStore.getInstance().textRoomParticipant_SS.handleId = data.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant_SS.tempTransactionId =
                                                MTKTransactionUtil.setupTextRoom(MTKDataStore.getInstance().client.janusText_SS,
                                                        MTKDataStore.getInstance().textRoomSession_SS,
                                                        MTKDataStore.getInstance().textRoomParticipant_SS.handleId);
                                    } else {
                                        Log.e("[" + purpose + "] textRoom attach transaction Id is different.");
                                    }
                                }
                            }
                        }

                        if (json.has("sender")) {
                            Long senderHandleId = json.getLong("sender");
                            // The sender is resolved among screen-share text participants; an
                            // offer is accepted only from textRoomParticipant_SS's own handle.
                            MTKTextRoomParticipant from = MTKUtil.getTextPublisherFromHandleId_SS(senderHandleId);

                            if (json.has("jsep")) {
                                JSONObject jsepObject = json.getJSONObject("jsep");

                                if (jsepObject.getString("type").equals("offer") && MTKDataStore.getInstance().textRoomParticipant_SS.handleId == senderHandleId) {
                                    from.receiveOffer(jsepObject.getString("sdp"), "janus.plugin.textroom");
                                }
                            }

                            if (json.has("plugindata")) {
                                JSONObject pluginObject = json.getJSONObject("plugindata");

                                if (pluginObject != null) {
                                    JSONObject eventData = null;
                                    if (pluginObject.has("data")) {
                                        eventData = pluginObject.getJSONObject("data");
                                    }

                                    // A leave notice stops the "screen_text" keep-alive and,
                                    // unlike the camera text listener, returns after the kicked
                                    // check.
                                    if (eventData.has("leaving")) {
                                        MTKDataStore.getInstance().keepAliveManagers.get("screen_text").stopKeepAliveTask();

                                        // Check Main Publisher status
                                        if (eventData.has("reason") && eventData.getString("reason").equals("kicked")) {
                                            // 권한 강제 회수
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                                }
                                            });

                                        }
                                        return;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception ends handling of the message after its stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
