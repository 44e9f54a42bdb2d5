/*
 * Sends NXToyRequest objects through one Volley RequestQueue and turns each reply or VolleyError
 * into an NXToyResult of the request's result class. postSyncRequest blocks the calling thread on
 * a RequestFuture, while postRequest reports through listeners and an NXToyRequestListener
 * callback. Before sending, a header decorator adds session and game identifiers. Bolt replies are
 * decrypted, and in the async path Boara replies have their code/message fields renamed, before
 * JSON conversion. An expired-token code triggers a token refresh, publication through
 * tokenUpdateEvent and a resend of the same request, and an invalid-auth code publishes a token
 * deletion instead.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXPToyEveRequest;
import com.callalin.core.requestpostman.request.NXToyBoaraRequest;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyIASRequest;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.request.RequestHeaderDecorator;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXWAFErrorObserver;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Toy Message postman.
 * Post a message to toy server using NXToyRequest, send a message
 * and wait to receive response, then convert it to NXToyResult.
 */
public class NXToyRequestPostman implements NXPRequestPostmanInterface {
    /**
     * One queue carries both the synchronous and the asynchronous requests, so its dispatcher
     * threads are shared by every caller of this instance.
     */
    private RequestQueue requestQueue;
    /**
     * Receives the new np token after a refresh and the token deletion after an invalid-auth
     * reply; it is assigned once, from NXPToyTokenEventPublisherImpl.INSTANCE, in the constructor.
     */
    private final NXPToyTokenUpdateEvent tokenUpdateEvent;

    /**
     * CopyOnWriteArrayList lets notifyWafError iterate over a snapshot while another thread
     * registers an observer, without a ConcurrentModificationException.
     */
    private List<NXWAFErrorObserver> observerList = new CopyOnWriteArrayList<>();

    /**
     * Lets the async token refresh hand its result back to the listener that found the expired
     * token; invoke is called once, on success and on failure alike.
     */
    private interface NXTokenRefreshCallback {
        void invoke(@NonNull NXToyResult response);
    }
    /**
     * Used as Volley's maxNumRetries, so the default policy allows one first attempt plus one
     * retry.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * With DefaultRetryPolicy and a backoff multiplier of 1, the per-attempt timeout grows by
     * itself on each retry: the first attempt gets 30000 ms and the retry gets 60000 ms, so a
     * silent server is given up on after roughly 90 s.
     */
    public final int TIME_OUT_MILLISECONDS = 30* 1000;

    public NXToyRequestPostman() {
        // Volley's two-argument RequestQueue uses the default network thread pool and delivers
        // listener calls on the main thread; NoCache means no response is ever stored or read back
        // from a cache.
        this.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        this.tokenUpdateEvent = NXPToyTokenEventPublisherImpl.INSTANCE;
        requestQueue.start(); //request 처리 thread 시작.
    }

    /**
     * Call the synchronous request.
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server.Toy.
     * @param nxToyRequest toy message to send
     * @return Returns the results of the toy message
     */
    public NXToyResult postSyncRequest(final NXToyRequest nxToyRequest) {
        // Uses the 30000 ms, one-retry default, which is also the policy used when a request is
        // resent after a token refresh.
        return postSyncRequest(nxToyRequest, new DefaultRetryPolicy(
                TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Call the synchronous request.
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server.Toy.
     * @param nxToyRequest - request to send.
     * @param timeoutMs - timeout millisecond
     * @param maxRetry - retry count
     * @return request result.
     */
    public NXToyResult postSyncRequest(final NXToyRequest nxToyRequest, int timeoutMs, int maxRetry) {
        // The caller's timeout and retry count apply only to this request; a resend after a token
        // refresh falls back to the default policy.
        return postSyncRequest(nxToyRequest, new DefaultRetryPolicy(
                timeoutMs, maxRetry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server
     *
     * @param nxToyRequest Http request packet
     * @param retryPolicy Retry Policy
     * @return Toy's result
     */
    private NXToyResult postSyncRequest(final NXToyRequest nxToyRequest, RetryPolicy retryPolicy) {
        // The decorator is attached before the header is read for logging below and before Volley
        // reads the headers when it sends.
        nxToyRequest.setRequestHeaderDecorator(getRequestHeaderDecorator());
        ToyLog.dd("### HTTPRequest : \n" + nxToyRequest.getMethod() + " " + nxToyRequest.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(nxToyRequest.getMessageHeader()) + "\n" +
                "body:" + NXJsonUtil.toPrettyPrintingJsonString(new String(nxToyRequest.getMessageBody())));

        // Acts as both the success and the error listener, so get() returns the bytes or throws an
        // ExecutionException wrapping the VolleyError. Volley delivers on the main thread by
        // default, so calling this method on the main thread blocks the very delivery it waits
        // for.
        final RequestFuture<byte[]> future = RequestFuture.newFuture();

        // 비동기 네트워크 요청 수행 - Sync 를 사용하고 있지만, 실제로는 비동기로 동작된다.
        Request<byte []> userIDSyncRequest = new NXToyByteArrayRequest(nxToyRequest.getMethod().getValue(), nxToyRequest.getHttpURL(), future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return nxToyRequest.getMessageHeader();
            }

            @Override
            public byte[] getBody() {
                return nxToyRequest.getMessageBody();
            }
        };

        // Volley applies the policy per attempt: each timeout or retriable failure consumes a
        // retry until the policy throws and the future receives the last error.
        userIDSyncRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(userIDSyncRequest);

        // future 로 결과를 기다려서 동기로 동작하게 한 뒤 request 결과를 반환한다.
        byte[] rawResponseBytes;

        try {
            // The wait sets no limit of its own, so the retry policy passed in takes effect:
            // Volley ends each attempt at its timeout, retries as the policy allows, and then
            // answers with a TimeoutError, reported below as NETWORK_TIMEOUT.
            rawResponseBytes = future.get(Integer.MAX_VALUE, TimeUnit.MILLISECONDS); //요청 결과가 반환될 때 까지 대기.
        } catch (ExecutionException e) { //Execution Exception: 요청 처리하는 과정에서 네트워크 오류 등 어떤 이유로 실패했을 경우.
            //Volley Network 처리과정에서 exception이 발생시
            if(e.getCause() instanceof VolleyError) {
                NXToyResult errorResult = convertVolleyErrorToToyResult((VolleyError)e.getCause(), nxToyRequest);
                clearMessageBody(nxToyRequest);
                return  errorResult;
            } else {
                // Any cause that is not a VolleyError is reported as a lost connection, with the
                // exception message kept in the error detail.
                ToyLog.d("Catch exception. message is " + e.getMessage());
                NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                        "Fail to post request.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to post " + nxToyRequest.getClass().getSimpleName() + " message is " + e.getMessage(),
                        nxToyRequest.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                clearMessageBody(nxToyRequest);
                return errorResult;
            }
        } catch (InterruptedException e) {
            //Interrupt exception: interrupt() 메서드가 호출되어 interrupt exception 이 발생한 경우.
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + e.getMessage());
            // An interrupt while waiting yields NETWORK_CONNECTION_LOST, the same code as a
            // non-Volley execution failure, with a different text.
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Catch interrupt signal exception, but not receive response.",
                    nxToyRequest.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. fail to post " + nxToyRequest.getClass().getSimpleName() + " message is " + e.getMessage(),
                    nxToyRequest.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            clearMessageBody(nxToyRequest);
            return errorResult;
        } catch (TimeoutException e) {
            //Timeout exception: 지정한 시간안에 응답을 받지 못한 경우
            ToyLog.d("Catch Network time out, Please check your network environment. " );
            // Only reachable if the 24.8-day wait itself expires; the result carries
            // NETWORK_TIMEOUT, the same code parseVolleyCommonError uses for Volley's
            // TimeoutError.
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + e,
                    nxToyRequest.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }

        //request 종류에 따라서 response bytes 를 처리하는 로직이 달라진다.
        NXToyResult nxToyResult;

        // Only Bolt replies are encrypted and checked for TOYSERVER error codes here; Push, Store,
        // Community and all other requests take the same plain string-to-JSON conversion below.
        if (nxToyRequest instanceof NXToyBoltRequest) {
            // [Bolt]: Packing/Unpacking
            NXToyBoltRequest nxToyBoltRequest = (NXToyBoltRequest)nxToyRequest;

            String responseString = null;
            try {
                // The request supplies both the algorithm and the long key, so a Bolt request with
                // a wrong type or key fails here and never reaches JSON conversion.
                responseString = decryptResponse(rawResponseBytes, nxToyBoltRequest.getDecryptType(), nxToyBoltRequest.getCryptoKey());
                if(NXStringUtil.isNotNull(responseString)) {
                    ToyLog.dd("### HTTPResponse : " + responseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToyLog.d("### HTTPResponse. Decrypt fail, and catch exception. message is " + e.getMessage());
                // A failed decryption is reported as PARSE_ERR1 here, while the async path reports
                // the same failure as PARSE_ERR5.
                NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Response decrypt fail." ,
                        NXToyRequestPostman.class.getSimpleName() + " fail to decrypt, message is " + e.getMessage(),
                        nxToyRequest.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                clearMessageBody(nxToyRequest);
                return errorResult;
            }
            nxToyResult = convertResponseToToyResult(responseString, nxToyRequest.getResultClass());

            NXPAuthRequestCredential authRequestCredential = nxToyBoltRequest.getAuthRequestCredential();
            // An invalid-auth reply publishes a token deletion but does not stop the flow: the
            // server's result still goes through the checks below and back to the caller.
            if (nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                handleServerAuthNotValidError(authRequestCredential);
            } else if(nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // Refresh token
                NXToyResult result = requestCreateNpToken(authRequestCredential);
                // The token request's result is cast to NXToyCreateTokenResult only after a
                // SUCCESS code; a failure result is only read through the base fields.
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String npToken = ((NXToyCreateTokenResult) result).result.npToken;
                    // The body is left untouched on this path because the resend below sends the
                    // same request again.
                    nxToyBoltRequest.updateNpToken(npToken);
                    tokenUpdateEvent.onUpdateToken(nxToyBoltRequest.getAuthRequestCredential().getGuid(), npToken);
                    // The resend passes through this whole method again, including decryption, the
                    // token checks and clearMessageBody, and its result is returned as is.
                    return postSyncRequest(nxToyBoltRequest);
                } else {
                    // Copies the token request's code, text and detail into an error result of the
                    // original request's class, so the caller sees why the refresh failed.
                    NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                            result.errorCode,
                            result.errorText,
                            result.errorDetail,
                            nxToyRequest.getResultClass());
                    clearMessageBody(nxToyBoltRequest);
                    return errorResult;
                }
            }
        } else if (nxToyRequest instanceof NXToyPushRequest){
            // new String uses the platform default charset, which is UTF-8 on Android, for this
            // branch and the next three.
            nxToyResult = convertResponseToToyResult(new String(rawResponseBytes), nxToyRequest.getResultClass());
        } else if (nxToyRequest instanceof NXToyStoreRequest){
            nxToyResult = convertResponseToToyResult(new String(rawResponseBytes), nxToyRequest.getResultClass());
        } else if (nxToyRequest instanceof NXToyCommunityRequest){
            nxToyResult = convertResponseToToyResult(new String(rawResponseBytes), nxToyRequest.getResultClass());
        } else{
            nxToyResult = convertResponseToToyResult(new String(rawResponseBytes), nxToyRequest.getResultClass());
        }

        //AuthToken 의 UnAuth 및 Expiry 검증
        if (nxToyRequest instanceof NXPToyTokenExpiryHandler) {
            final NXPToyTokenExpiryHandler tokenExpiryHandler = (NXPToyTokenExpiryHandler) nxToyRequest;

            switch (tokenExpiryHandler.validateAuth(nxToyResult.errorCode)) {
                case UnauthorizedAuthToken:
                    // As in the Bolt branch, an unauthorized token only publishes a deletion and
                    // the result still reaches the caller.
                    handleServerAuthNotValidError(tokenExpiryHandler.getAuthRequestCredential());
                    break;
                case ExpiredAuthToken:
                    // Unlike the async path, which asks the request itself to refresh, the
                    // synchronous path always uses requestCreateNpToken.
                    NXToyResult result = requestCreateNpToken(tokenExpiryHandler.getAuthRequestCredential());
                    if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        String npToken = ((NXToyCreateTokenResult) result).result.npToken;
                        // updateWith stores the new token in the request before the resend, so the
                        // next getHeaders or getBody call reads from the updated request.
                        tokenExpiryHandler.updateWith(npToken);
                        tokenUpdateEvent.onUpdateToken(tokenExpiryHandler.getAuthRequestCredential().getGuid(), npToken);
                        // Resends under the default 30000 ms, one-retry policy, whatever policy
                        // the first attempt used.
                        return postSyncRequest(nxToyRequest);
                    } else {
                        NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                                result.errorCode,
                                result.errorText,
                                result.errorDetail,
                                nxToyRequest.getResultClass());
                        clearMessageBody(nxToyRequest);
                        return errorResult;
                    }
            }
        }

        // Zeroing happens after conversion, so the result never depends on the body. For a Bolt
        // request the logged bytes below are the undecrypted reply.
        clearMessageBody(nxToyRequest);
        ToyLog.dd("### HTTPSyncResponse :" + nxToyRequest.getHttpURL() + "\n" +
                "originalResponse : " + NXJsonUtil.toPrettyPrintingJsonString(new String(rawResponseBytes)));
        return nxToyResult;
    }

    /**
     * Blocking refresh used by the synchronous path; the failure is logged here, and the caller
     * turns the result into an error for the original request.
     */
    @NonNull
    private NXToyResult requestCreateNpToken(@NonNull NXPAuthRequestCredential authRequestCredential) {
        // The token request goes through the same synchronous postSyncRequest, so it blocks the
        // calling thread for as long as the default policy's attempts take.
        NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest(authRequestCredential);
        // Passes through the full postSyncRequest flow itself, so this token request also gets the
        // header decorator, error conversion and body clearing.
        NXToyResult result = postSyncRequest(tokenRequest);
        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
        }
        return result;
    }

    /**
     * The returned lambda reads the session credential and game identifiers each time it runs, not
     * when it is created, so headers reflect the session at send time.
     */
    private RequestHeaderDecorator getRequestHeaderDecorator() {
        return headers -> {

            Map<String, String> headerMap = null;
            if(headers != null){
                // Copies the incoming headers into a new map instead of changing the caller's map;
                // a null map starts from an empty one.
                headerMap = new HashMap<>(headers);
            } else {
                headerMap = new HashMap<>();
            }

            GameIdentifiers gameIdentifiers = Games.getInstance();
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            NXPAuthRequestCredential credential = sessionManager.getAuthRequestCredential();

            // These puts overwrite any header with the same key, so the six identifiers always
            // take precedence over the request's own values.
            headerMap.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
            // Each identifier except gid is passed through NXStringUtil.getOrEmpty before being
            // stored.
            headerMap.put("guid", NXStringUtil.getOrEmpty(credential.getGuid()));
            headerMap.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
            headerMap.put("gcid", NXStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()));
            headerMap.put("world_id", NXStringUtil.getOrEmpty(gameIdentifiers.getWorldID()));
            headerMap.put("channel_id", NXStringUtil.getOrEmpty(gameIdentifiers.getChannelID()));

            return headerMap;
        };
    }

    /**
     * Call an asynchronous request.
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server.Toy.
     * @param nxToyRequest toy message to send
     * @param completionCallback Notification Callback
     */
    public void postRequest(final NXToyRequest nxToyRequest, final NXToyRequestListener completionCallback) {
        // Uses the default policy of 30000 ms and one retry.
        postRequest(nxToyRequest, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT),completionCallback);
    }

    /**
     * Call the asynchronous request.
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server.Toy.
     * @param nxToyRequest - request to send.
     * @param timeoutMs - timeout millisecond
     * @param maxRetry - retry count
     * @param completionCallback Notification Callback
     */
    public void postRequest(final NXToyRequest nxToyRequest, int timeoutMs, int maxRetry, final NXToyRequestListener completionCallback) {
        // The caller's timeout and retry count apply only to this request; a resend after a token
        // refresh uses the default policy.
        postRequest(nxToyRequest, new DefaultRetryPolicy(timeoutMs, maxRetry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), completionCallback);
    }

    /**
     * Send request packet to Toy server, and return a result upon receiving it from the Toy server.Toy.
     * @param nxToyRequest toy request packet
     * @param retryPolicy - retry policy
     * @param completionCallback Notification Callback
     */
    public void postRequest(final NXToyRequest nxToyRequest, RetryPolicy retryPolicy, final NXToyRequestListener completionCallback) {
        // The decorator is set before the header is logged and before Volley reads headers on its
        // network thread.
        nxToyRequest.setRequestHeaderDecorator(getRequestHeaderDecorator());

        // Unlike the synchronous path, only the header is logged and the body is not read here.
        ToyLog.dd("### HTTPRequest : \n" + nxToyRequest.getMethod() + " " + nxToyRequest.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(nxToyRequest.getMessageHeader()));

        // Runs on Volley's delivery thread, which is the main thread for this queue, once the
        // retry policy has no attempts left or the error is not retriable.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NXToyResult errorResult;
                // IAS and IMS requests use the insign converter, which parses the server's JSON
                // body as the result itself; every other request uses the per-service status-code
                // mapping.
                if (nxToyRequest instanceof NXToyIASRequest || nxToyRequest instanceof NXToyIMSRequest) {
                    errorResult = convertVolleyInsignErrorToToyResult(volleyError, nxToyRequest);
                } else {
                    errorResult = convertVolleyErrorToToyResult(volleyError, nxToyRequest);
                }

                // Cleared before the callback, so code in the callback cannot read the sent body
                // through this request.
                clearMessageBody(nxToyRequest);

                // completionCallback may be null, in which case the result is built and dropped.
                if (completionCallback != null) {
                    completionCallback.onComplete(errorResult);
                }
            }
        };

        // Called with the raw reply bytes on the main thread; each branch below either finishes
        // with the callback or returns early because a refresh will deliver it later.
        Response.Listener<byte[]> resultListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] rawResponseBytes) {
                NXToyResult nxToyResult;
                if (nxToyRequest instanceof NXToyBoltRequest) {
                    final NXToyBoltRequest nxToyBoltRequest = (NXToyBoltRequest)nxToyRequest;
                    final String requestName = nxToyRequest.getClass().getSimpleName();
                    String responseString = null;

                    try {
                        // Decryption uses the request's own type and key; on failure the result
                        // carries PARSE_ERR5, not the PARSE_ERR1 used by the synchronous path.
                        responseString = decryptResponse(rawResponseBytes, nxToyBoltRequest.getDecryptType(), nxToyBoltRequest.getCryptoKey());
                        ToyLog.dd("### "+requestName+" HTTPResponse : " + responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d("### "+requestName+" Decrypt fail, and catch exception. message is " + e.getMessage());
                        NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.PARSE_ERR5.getCode(),
                                " fail to decrypt.",
                                NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(),
                                nxToyBoltRequest.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                        clearMessageBody(nxToyRequest);
                        if (completionCallback != null) {
                            completionCallback.onComplete(errorResult);
                        }
                        // Returns so the callback is not called a second time by the code below.
                        return;
                    }
                    nxToyResult = convertResponseToToyResult(responseString, nxToyBoltRequest.getResultClass());

                    final NXPAuthRequestCredential authRequestCredential = nxToyBoltRequest.getAuthRequestCredential();
                    if (nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                        // An invalid-auth reply publishes a token deletion and then carries on, so
                        // the caller still receives the server's result.
                        handleServerAuthNotValidError(authRequestCredential);
                    } else if (nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                        // The refresh runs as its own async request; the callback for the original
                        // request is delivered from inside this lambda, either after the resend or
                        // as an error.
                        requestCreateNpToken(authRequestCredential, result -> {
                            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                String npToken = ((NXToyCreateTokenResult) result).result.npToken;
                                nxToyBoltRequest.updateNpToken(npToken);
                                tokenUpdateEvent.onUpdateToken(authRequestCredential.getGuid(), npToken);
                                // Resends with the default policy and the same completionCallback,
                                // so the caller receives exactly one callback, from the resent
                                // request.
                                postRequest(nxToyBoltRequest, completionCallback);
                            } else {
                                // Wraps the token request's failure in the original request's
                                // result class.
                                NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                                        result.errorCode,
                                        result.errorText,
                                        result.errorDetail,
                                        nxToyRequest.getResultClass());
                                clearMessageBody(nxToyBoltRequest);
                                if (completionCallback != null) {
                                    completionCallback.onComplete(errorResult);
                                }
                            }
                        });

                        // Returns so that neither the interface-based token check nor the final
                        // callback runs for this reply.
                        return;
                    }
                } else if (nxToyRequest instanceof NXToyBoaraRequest) {
                    String responseString = new String(rawResponseBytes);
                    ToyLog.dd("### HTTPResponse : " + responseString);
                    // Boara replies have their field names changed before they are converted, so
                    // they can reach the same errorCode/errorText fields as other replies.
                    nxToyResult = convertBoaraResponseToToyResult(responseString, nxToyRequest.getResultClass());
                } else {
                    String responseString =  new String(rawResponseBytes);
                    ToyLog.dd("### HTTPResponse : " + responseString);
                    nxToyResult = convertResponseToToyResult(responseString, nxToyRequest.getResultClass());
                }

                //AuthToken 의 UnAuth 및 Expiry 검증
                if (nxToyRequest instanceof NXPToyTokenExpiryHandler) {
                    final NXPToyTokenExpiryHandler tokenExpiryHandler = (NXPToyTokenExpiryHandler) nxToyRequest;

                    // validateAuth turns the server's errorCode into a verdict; only the two
                    // verdicts below change the flow, and all others fall through to the normal
                    // callback.
                    switch (tokenExpiryHandler.validateAuth(nxToyResult.errorCode)) {
                        case UnauthorizedAuthToken:
                            handleServerAuthNotValidError(tokenExpiryHandler.getAuthRequestCredential());
                            break;
                        case ExpiredAuthToken:
                            // Here the request refreshes its own token with a success and a
                            // failure lambda, instead of going through requestCreateNpToken as the
                            // synchronous path does.
                            tokenExpiryHandler.refreshToken(
                                npToken -> {
                                    tokenExpiryHandler.updateWith(npToken);
                                    tokenUpdateEvent.onUpdateToken(tokenExpiryHandler.getAuthRequestCredential().getGuid(), npToken);
                                    // Resends with the default policy; the new response returns
                                    // through these same listeners, so the caller gets a single
                                    // callback.
                                    postRequest(nxToyRequest, completionCallback);
                                },
                                (errorCode, errorText, errorDetail) -> {
                                    clearMessageBody(nxToyRequest);
                                    if (completionCallback != null) {
                                        // The failure is reported as a base NXToyResult built from
                                        // the three values, not as an instance of the request's
                                        // result class.
                                        completionCallback.onComplete(new NXToyResult(errorCode, errorText, errorDetail));
                                    }
                                }
                            );
                            // Returns so the final clear and callback do not run; the refresh
                            // lambdas handle both.
                            return;
                    }
                }

                // Reached for every reply that needs no refresh, including unauthorized ones.
                clearMessageBody(nxToyRequest);
                if (completionCallback != null) {
                    completionCallback.onComplete(nxToyResult);
                }
            }
        };

        Request<byte[]> request;
        // The anonymous subclass reads headers and body only when Volley sends each attempt.
        request = new NXToyByteArrayRequest(nxToyRequest.getMethod().getValue(), nxToyRequest.getHttpURL(), resultListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return nxToyRequest.getMessageHeader();
            }

            @Override
            public byte[] getBody() {
                return nxToyRequest.getMessageBody();
            }
        };

        request.setRetryPolicy(retryPolicy);
        // The queue's NoCache stores nothing either, so every call reaches the network.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    // 비동기식 토큰 갱신
    private void requestCreateNpToken(@NonNull NXPAuthRequestCredential authRequestCredential, @NonNull final NXTokenRefreshCallback callback) {
        // Non-blocking counterpart of the synchronous refresh: the token request goes through
        // postRequest with the default policy, and callback.invoke is called for both success and
        // failure.
        ToyLog.d("Refresh token due to token expired.");
        NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest(authRequestCredential);
        // The lambda is the NXToyRequestListener, so it runs on Volley's delivery thread after the
        // token request's own conversion and body clearing.
        postRequest(tokenRequest, result -> {
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
            }
            callback.invoke(result);
        });
    }

    private void handleServerAuthNotValidError(@NonNull NXPAuthRequestCredential authRequestCredential) {
        // Only a non-null token leads to a deletion event; a credential without a token makes this
        // a no-op.
        final String npToken = authRequestCredential.getNpToken();
        if (npToken != null) {
            tokenUpdateEvent.onDeleteToken(authRequestCredential.getGuid(), npToken);
        }
    }

    /**
     * boara 응답의 message와 code를 errorText와 errorCode로 변경 후에 변환 함수를 호출한다.
     * */
    private NXToyResult convertBoaraResponseToToyResult(String response, Class<? extends NXToyResult> resultClass) {
        // A null or empty reply skips parsing and goes straight to convertResponseToToyResult,
        // which turns it into a SUCCESS result.
        if (response != null && response.length() > 0) {
            JsonElement element = null;
            try {
                // Invalid JSON is only logged; the original text is still handed to the converter
                // below, which then reports PARSE_ERR1 if it cannot read it.
                element = JsonParser.parseString(response);
            } catch (JsonParseException e) {
                ToyLog.d("Boara response is not Json String. " + response);
            }
            if (element != null && element.isJsonObject()) {
                JsonObject originalJsonObject = element.getAsJsonObject();
                // Moves Boara's "code" and "message" to "errorCode" and "errorText" so the JSON
                // lines up with the result class. For example, {"code":5,"message":"x"} becomes
                // {"errorCode":5,"errorText":"x"}.
                NXJsonUtil.changeFieldName(originalJsonObject, "code", "errorCode");
                NXJsonUtil.changeFieldName(originalJsonObject, "message", "errorText");

                //boara -> toy finalize
                response = originalJsonObject.toString();
            }
        }

        return convertResponseToToyResult(response, resultClass);
    }

    /**
     * Response 메시지를 NXToyResult 객체로 변환합니다.
     *
     * @param response 문자열 타입의 response message
     * @param resultClass 변환 하고자 하는 객체 타입
     * @return response 를 resultClass 타입의 객체로 변환 시킨 객체
     */
    private NXToyResult convertResponseToToyResult(String response, Class<? extends NXToyResult> resultClass) {
        // Without a result class nothing can be built, so this returns a PARSE_ERR3 error;
        // makeErrorResult receives the null class as well.
        if (resultClass == null) {
                NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.PARSE_ERR3.getCode(),
                        NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail",
                        "Response parsing fail",
                        resultClass);

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }

        // A null or empty reply counts as success: the result carries SUCCESS and the text
        // "Success", built through makeErrorResult with the request's class.
        if (response == null || response.length() == 0) {
            return NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "Success",
                    "Success",
                    resultClass);
        }

        try {
            // Any exception from the JSON mapping, not only parse errors, ends in PARSE_ERR1, with
            // the raw reply placed in the error detail.
            return NXJsonUtil.fromObject(response, resultClass);
        } catch (Exception e) {
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class",
                    response,
                    resultClass);

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);

            return errorResult;
        }
    }

    /**
     * Volley 의 Error message 를 Toy Result 로 변환한다.
     * 네트워크 유효성을 판단해서 정상 통신이 가능한 상태인지 판단하고,
     * 정상 통신 가능 상태거나, toy server 에서 문제가 있을 경우,
     * 특정 HTTP Status code 에 따라서 Error 를 처리한다.
     *
     * @param request sent request
     * @param volleyError receive error
     * @return error result
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        // Network-level failures such as DNS, connection and timeout are settled first; a null
        // return means the error came with or needs an HTTP status.
        NXToyResult result = parseVolleyCommonError(volleyError, request);
        if(result != null){
            return result;
        }

        //toy's status code 확인
        NetworkResponse toyError = volleyError.networkResponse;
        // For Bolt requests a 403 body is parsed as a Toy result to check for the WAF IP-block
        // code. In Volley's BasicNetwork a 401 or 403 arrives as AuthFailureError, not
        // ServerError, so a 403 that is not a WAF block reaches the UNKNOWN_ERROR result at the
        // end.
        if (toyError != null && toyError.statusCode == 403 && request instanceof NXToyBoltRequest) {
            // WAF에 의한 차단 확인 (403 응답)
            NXToyResult toyResult = convertResponseToToyResult(new String(toyError.data), request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), toyResult);

            // Observers are notified and this parsed result is returned directly; a 403 carrying
            // any other code discards it and continues below.
            if(toyResult.errorCode == NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode()) {
                notifyWafError(toyResult.errorCode);
                return toyResult; // WAF 에러는 더이상 처리하지 않는다.
            }
        }

        //toy error 가 ServerError 경우 server에서 보낸 error string을 parsing 해야 한다.
        NXToyResult nxToyResult;
        // Volley's ClientError for 4xx statuses extends ServerError, so both 4xx and 5xx replies
        // enter this branch.
        if (volleyError instanceof ServerError) {
            NetworkResponse errorResponse = volleyError.networkResponse;
            String dataString = null;

            if (errorResponse == null) {
                ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                nxToyResult = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.INVALID_ARGS.getCode(),
                        "Server error, but not returns more detail info.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);
                return nxToyResult;
            } else {
                // The body is parsed as JSON first; an empty body parses to JsonNull with Gson and
                // is reported as PARSE_ERR1 below.
                dataString = new String(errorResponse.data);

                // Response 정제 및 검사
                JsonObject errorObject = null;
                try {
                    JsonElement errorString = JsonParser.parseString(dataString);
                    if (errorString.isJsonNull() || !errorString.isJsonObject()) {
                        ToyLog.d("Catch Server error, but Error string is null or not Json String. " + dataString);
                        nxToyResult = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Error string is null or not Json String.",
                                NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + dataString,
                                request.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);

                        return nxToyResult;
                    } else {
                        errorObject = errorString.getAsJsonObject();
                        ToyLog.d("Server error, Json Error String : " + errorObject);
                    }
                } catch (JsonParseException jsonParseException) {
                    ToyLog.e("Catch Server error, but string is not Json String. " + dataString);
                    nxToyResult = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.PARSE_ERR1.getCode(),
                            "Error string is not Json String.",
                            NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + dataString,
                            request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);

                    return nxToyResult;
                }

                /*
                    * 각 서비스별 에러 형식이 다르므로 Bolt / Push /Store 에 따라서 구분지어서 NXToyResult를 만들어야 한다.
                    * */

                int httpStatusCode = volleyError.networkResponse.statusCode;
                // Each service names its error fields differently, so the request type decides
                // which keys are read. For example, a Store body
                // {"error_code":7,"error":"a","error_description":"b"} yields code 7, text "a" and
                // detail "b".
                if (httpStatusCode >= 400 && httpStatusCode < 500) {
                    // Error from client
                    if(request instanceof NXToyPushRequest) {
                        // A missing key makes get() return null, so getAsInt or getAsString throws
                        // NullPointerException, which is turned into PARSE_ERR1.
                        try {
                            JsonObject finalErrorObject = errorObject;
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    finalErrorObject.get("errorCode").getAsInt(),
                                    finalErrorObject.get("error").getAsString(),
                                    finalErrorObject.get("errorDescription").getAsString(),
                                    request.getResultClass());
                        } catch (NullPointerException e) {
                            ToyLog.e("NXToyPushRequest Fail to parsing ErrorResponse, jsonObject:" + errorObject);
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    NXToyErrorCode.PARSE_ERR1.getCode(),
                                    "Response parsing fail.",
                                    NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                    request.getResultClass());
                        }
                    } else if(request instanceof NXToyBoltRequest || request instanceof NXPToyEveRequest) {
                        try {
                            JsonObject finalErrorObject = errorObject;
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    finalErrorObject.get("errorCode").getAsInt(),
                                    finalErrorObject.get("errorText").getAsString(),
                                    finalErrorObject.get("errorDetail").getAsString(),
                                    request.getResultClass());
                        } catch (NullPointerException e) {
                            ToyLog.e("NXToyBoltRequest Fail to parsing ErrorResponse, jsonObject:" + errorObject);
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    NXToyErrorCode.PARSE_ERR1.getCode(),
                                    "Response parsing fail.",
                                    NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                    request.getResultClass());
                        }
                    } else if(request instanceof NXToyStoreRequest) {
                        try {
                            JsonObject finalErrorObject = errorObject;
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    finalErrorObject.get("error_code").getAsInt(),
                                    finalErrorObject.get("error").getAsString(),
                                    finalErrorObject.get("error_description").getAsString(),
                                    request.getResultClass());
                        } catch (NullPointerException e) {
                            ToyLog.e("NXToyStoreRequest Fail to parsing ErrorResponse, jsonObject:" + errorObject);
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    NXToyErrorCode.PARSE_ERR1.getCode(),
                                    "Response parsing fail.",
                                    NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                    request.getResultClass());
                        }
                    } else if(request instanceof NXToyCommunityRequest) {
                        // Community errors never throw on missing keys: a missing errorCode
                        // becomes COMMUNITY_UNKNOWN_ERROR and missing texts become empty strings.
                        JsonObject finalErrorObject = errorObject;
                        nxToyResult = NXNetworkUtil.makeErrorResult(
                                finalErrorObject.get("errorCode") != null ? finalErrorObject.get("errorCode").getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                                finalErrorObject.get("error") != null ? finalErrorObject.get("error").getAsString() : "",
                                finalErrorObject.get("errorDescription") != null ? finalErrorObject.get("errorDescription").getAsString() : "",
                                request.getResultClass());
                    } else {
                        // A 4xx for a request type with no known error format yields UNKNOWN_ERROR
                        // without reading the body.
                        nxToyResult = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                                "Unknown request type.",
                                NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.",
                                request.getResultClass() );
                    }
                } else if (httpStatusCode >= 500 && httpStatusCode < 600) {
                    // Server internal error
                    if (httpStatusCode == 500 || httpStatusCode == 503) {
                        // 커뮤니티의 500, 503 에러는 json 에러 객체를 파싱한다.
                        if(request instanceof NXToyCommunityRequest) {
                            JsonObject finalErrorObject = errorObject;
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    finalErrorObject.get("errorCode") != null ? finalErrorObject.get("errorCode").getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                                    finalErrorObject.get("error") != null ? finalErrorObject.get("error").getAsString() : "",
                                    finalErrorObject.get("errorDescription") != null ? finalErrorObject.get("errorDescription").getAsString() : "",
                                    request.getResultClass());

                        } else {
                            nxToyResult = NXNetworkUtil.makeErrorResult(
                                    NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                                    "Internal server error.",
                                    "Request success but toy internal server error. Please Check Toy Server environment.",
                                    request.getResultClass());
                        }
                    } else {
                        nxToyResult = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                                "Internal server error.",
                                "Request success but toy internal server error. Please Check Toy Server environment.",
                                request.getResultClass());
                    }
                } else if (httpStatusCode >= 200 && httpStatusCode < 300) {
                    // A 2xx reply that reaches the error listener is reported with the SUCCESS
                    // code but with redirection texts.
                    nxToyResult = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "Need to redirection.",
                            "Request success but need to redirection. Please Check Toy's request postman.",
                            request.getResultClass());
                } else if (httpStatusCode >= 300 && httpStatusCode < 400) {
                    // 3xx statuses map to NEED_ADDITIONAL_ACTION, the same code the insign path
                    // uses.
                    nxToyResult = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                            "Need to additional action.",
                            "Request success but need to additional action. Please Check Toy's request postman.",
                            request.getResultClass());
                } else {
                    // Statuses outside 200 to 599 fall here as INVALID_ARGS.
                    nxToyResult = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.INVALID_ARGS.getCode(),
                            request.getResultClass() + "Unknown error",
                            "Please Check toy's request postman.",
                            request.getResultClass());
                }

                // Localization runs once for whichever result the status branches produced, before
                // logging.
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);
                ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + httpStatusCode + ", Error result is : \n " + nxToyResult);
                return nxToyResult;
            }
        }

        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
        // Reached for VolleyErrors that are neither common network errors nor ServerError, such as
        // AuthFailureError outside the WAF case; this result is not localized.
        return NXNetworkUtil.makeErrorResult(
                NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                "Fail to convert errorResponse ",
                request.getResultClass() + " fail to convert error result. UnknownError.",
                request.getResultClass());
    }

    /**
     * Used only by postRequest for IAS and IMS requests. After the common network checks,
     * ServerError and AuthFailureError both reach the body parser, so 401 and 403 replies are read
     * like any other status.
     */
    private NXToyResult convertVolleyInsignErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult result = parseVolleyCommonError(volleyError, request);
        if(result != null){
            return result;
        }

        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            return handleVolleyInsignServerError(volleyError, request);
        }

        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:"+request.getHttpURL() +", volleyError:" + volleyError);
        // Any other VolleyError becomes UNKNOWN_ERROR with the request's result class.
        return NXNetworkUtil.makeErrorResult(
                NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                "Fail to convert errorResponse ",
                request.getResultClass() + " fail to convert error result. UnknownError.",
                request.getResultClass());
    }

    private NXToyResult handleVolleyInsignServerError(VolleyError volleyError, NXToyRequest request){
        // Turns an HTTP error body into a result; the body must be a JSON object even though the
        // whole string, not the parsed object, is later converted.
        NetworkResponse errorResponse = volleyError.networkResponse;

        // Without a response there is no status or body, so the result is INVALID_ARGS, with text
        // taken from getErrorText for the current locale.
        if (errorResponse == null) {
            ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
            return NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.INVALID_ARGS.getCode(),
                    NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.INVALID_ARGS.getCode()),
                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                    request.getResultClass());
        }

        String dataString = new String(errorResponse.data);
        JsonElement errorString;
        try {
            // Response 정제 및 검사
            errorString = JsonParser.parseString(dataString);
            // JsonNull and non-object JSON are rethrown as JsonParseException so that both share
            // the PARSE_ERR1 handling below with unparsable text.
            if (errorString == null || errorString.isJsonNull() || !errorString.isJsonObject()) {
                throw new JsonParseException("Error string is not Json String.");
            }
        } catch (JsonParseException jsonParseException) {
            ToyLog.e("Catch Server error, but string is not Json String. " + dataString);
            return NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode()),
                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + dataString,
                    request.getResultClass());
        }

        JsonObject errorObject = errorString.getAsJsonObject();
        ToyLog.d("Server error, Json Error String : " + errorObject);

        /* 3xx status code need to additional action */
        int httpStatusCode = volleyError.networkResponse.statusCode;
        // 3xx statuses need more action than an error body can describe, so they get
        // NEED_ADDITIONAL_ACTION regardless of the body.
        if(httpStatusCode >= 300 && httpStatusCode < 400) {
            return NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                    "Need to additional action.",
                    "Request success but need to additional action. Please Check Toy's request postman.",
                    request.getResultClass());
        } else {
            // All other statuses convert the server's body directly into the result class, so its
            // own errorCode, errorText and errorDetail fields become the result.
            return convertResponseToToyResult(dataString, request.getResultClass());
        }

    }

    /*
    * TimeOut / Internet connection / Toy server connection refuse 같은 공통 에러를 파싱한다.
    *
    *@param request -> 에러 메세지를 핸들링하기 위해서.
    *@param volleyError -> 기본 Volley 오류 메세지.
    * */
    @Nullable
    private static NXToyResult parseVolleyCommonError(VolleyError volleyError, NXToyRequest request) {
        // A null error or request yields UNKNOWN_ERROR rather than null, so callers always stop at
        // this result; with a null request the result class passed on is null.
        if (volleyError == null || request == null) {
            ToyLog.d("VolleyError is null or request is null.");
            NXToyResult errorResult =  NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                    "VolleyError or request is null.",
                    NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.",
                    request != null ? request.getResultClass() : null);
           NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);


            return errorResult;
        }

        //네트워크 에러 처리 -1. 인터넷 연결 끊김 확인
        if (volleyError.getCause() instanceof UnknownHostException) {
            UnknownHostException unknownHostException = (UnknownHostException) volleyError.getCause();
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + unknownHostException.getMessage());

            NXToyResult nxToyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(),
                    "Network unavailable.",
                    NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + unknownHostException.getMessage(),
                    request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);
            return nxToyResult;
        }

        // 에러 처리 - 2. 연결 자체가 끊겨서 통신이 불가능한 상태.
        // no connection error: 인터넷 연결 끊김 등으로 연결이 불가능한 상태
        // connect exception: toy server 가 connection refuse 할 경우 발생
        if (volleyError.getCause() instanceof ConnectException || volleyError instanceof NoConnectionError) {
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + volleyError.getMessage());

            NXToyResult nxToyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Network connection exception.",
                    NXToyRequestPostman.class.getSimpleName() +" catch Connection exception, Please check Toy Server environment.: " + volleyError,
                    request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);
            return nxToyResult;

        }

        // 에러 처리 - 3. 네트워크 Timeout 확인
        // timeout 발생시: toy server 응답이 없는 경우.
        if (volleyError instanceof TimeoutError) {
            ToyLog.d("Catch Network time out, Please check your network environment. " + volleyError.getMessage());

            NXToyResult nxToyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + volleyError,
                    request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);
            return nxToyResult;
        }

        // json 파싱 에러 확인
        if (volleyError instanceof ParseError) {
            NXToyResult nxToyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    "Fail to parsing ErrorResponse.",
                    NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + volleyError,
                    request.getResultClass());

            ToyLog.e("Fail to parsing ErrorResponse, result:" + nxToyResult);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), nxToyResult);

            return nxToyResult;
        }

        // Null tells both callers to go on to status-code handling.
        return null;
    }

    /**
     * Response 메시지를 Decrypt 합니다.
     * 암호화된 Response message 를 전달 받아서 복호화 작업을 수행합니다.
     * 암호화된 알고리즘에 맞게 DecryptType 을 지정하며, DecryptKey 를 전달합니다.
     *
     * @param encResponse 암호화된 Response 메시지
     * @param decryptType 암호 알고리즘 타입
     * @param decryptKey 암호화된 response message 를 복호화 하기 위한 키
     * @return decryptedMessage 복호화된 response 메시지
     * @throws Exception 암호화된 메시지 복호화 시 Exception 이 발생
     */
    private String decryptResponse(byte[] encResponse, NXToyCryptoType decryptType, long decryptKey) throws Exception {
        // A new NXCrypto is created per call, and the decrypted bytes are decoded with the
        // platform default charset.
        ToyLog.d("Decrypt response using decrypt npsn key.");
        return new String((new NXCrypto()).decrypt(encResponse, decryptType, decryptKey));
    }

    /**
     * 패킷 전송으로 처리할 때 필요한 데이터는 클리어 해준다.
     */
    private void clearMessageBody(NXToyRequest nxToyRequest) {
        // A null request is ignored, so this can be called on any path without a check.
        if (nxToyRequest == null) {
            return;
        }
        byte[] nxtoyMessageBuffer = nxToyRequest.getMessageBody();
        if (nxtoyMessageBuffer != null) {
            // Zeroes, in place, the array returned by getMessageBody. Callers run this only after
            // the last read of the body, since a resend or later log would see zeros.
            Arrays.fill(nxtoyMessageBuffer, (byte) 0);
        }
    }

    /**
     * WAF에 대한 이벤트를 받기 위한 콜백 등록 함수
     * @param observer - WAF 에러 발생시 실행될 콜백 함수
     */
    public void addWafErrorObserver(@NonNull NXWAFErrorObserver observer) {
        // contains() keeps each observer registered once, so a repeated add does not double its
        // notifications.
        if(!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    private void notifyWafError(int errorCode) {
        // Observers run one after another on the thread that converted the error, the main thread
        // for async requests, so a slow observer delays the result.
        for(NXWAFErrorObserver observer : observerList){
            observer.onWafError(errorCode);
        }
    }

    /*Singleton setting*/
    private static class Singleton {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe. The constructor is still public, so
         * other instances with their own queues can exist.
         */
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    /**
     * Returns the one shared instance, creating it and starting its queue on first use.
     */
    public static NXToyRequestPostman getInstance() {
        return Singleton.instance;
    }
}
