/*
 * Sends a keep-alive every 2 seconds over a WebSocket for either a video chat session or a text
 * room participant, depending on the constructor used. startKeepAliveTask schedules a CustomTimer
 * task that calls MTKTransactionUtil.sendKeepAlive with the session id. stopKeepAliveTask cancels
 * the timer and removes this manager from MTKDataStore by purpose, while stopTimer only cancels.
 */
package io.lorralor.sdk.mtk_client_rtc;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocket;

public class KeepAliveManager<T> {

    private WebSocket socket;
    private MTKVideoChatSession session;
    private MTKTextRoomParticipant sessionT;
    private String purpose;
    private Timer timer;

    KeepAliveManager(WebSocket socket, MTKVideoChatSession session, String purpose) {
        this.socket = socket;
        this.purpose = purpose;
        this.session = session;
    }

    KeepAliveManager(WebSocket socket, MTKTextRoomParticipant sessionT, String purpose) {
        this.socket = socket;
        this.purpose = purpose;
        this.sessionT = sessionT;
    }

    public void startKeepAliveTask() {
      Log.d("Start keepAlive call for janus " + purpose);
      timer = new Timer();
      // Purpose must match the constructor used: a purpose ending in "video" reads session, any
      // other reads sessionT. The field that constructor did not set is null and throws here.
      if(purpose.endsWith("video")) {
        // A delay of 0 sends the first keep-alive immediately, then one every 2000 ms.
        timer.schedule(new CustomTimer(session.sessionId), 0, 2000);
      } else {
        timer.schedule(new CustomTimer(sessionT.sessionId), 0, 2000);
      }
    }
    
    public void stopKeepAliveTask() {
      if(timer != null) {
        Log.i("Stopping keepalive call for " + purpose);
        timer.cancel();
        timer.purge();
        timer = null;
        // Remove the keep alive manager from data store
        MTKDataStore.getInstance().keepAliveManagers.remove(purpose);
      }
    }
    
    public void stopTimer() {
      if(timer != null) {
        Log.i("Stopping keepalive Timer for " + purpose);
        timer.cancel();
        timer.purge();
        timer = null;
      }
    }
    
    class CustomTimer extends TimerTask {

        /**
         * The id is copied when the task is built, so later changes to sessionId take effect only
         * after a restart.
         */
        private long session;
        public CustomTimer(long session) {
            this.session = session;
        }

        @Override
        public void run() {
          Log.v("(" + purpose + ") ################## KeepAlive ##################");
          MTKTransactionUtil.sendKeepAlive(socket, session);
        }
    }
}
