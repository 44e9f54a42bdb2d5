/*
 * Wraps a native library, loaded when the single shared instance is built, behind a singleton that
 * a game activity drives. ngsmInit hands the activity, its base context, this instance and a game
 * code to native code, then wraps the window's existing callback so touch down, move and up data
 * reach native code before the game sees the event. The listeners stored by ngsmInit and ngsmRun
 * fire from onInitComplete and onRunComplete, and ngsmRun is refused until onInitComplete has set
 * the init-complete flag. Abuse reports go first to a reflective onAbuseDetected call on the
 * activity, and otherwise to a modal dialog whose OK button can send the user home and end the
 * process.
 */
package com.callalin.ngsm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The type Ngsm.
 */
public class Ngsm {

    /**
     * The interface On abuse listener.
     */
    public interface OnAbuseListener {
        /**
         * On abuse detected.
         *
         * @param ngsmCode the errorCode code
         * @param extra the errorMsg msg
         */
        void onAbuseDetected(int ngsmCode, String extra);
    }

    /**
     * The interface On init listener.
     */
    public interface OnInitListener {
        /**
         * On inited.
         *
         * @param result the result
         */
        void onInit(NgsmResult result);
    }

    /**
     * The interface On run listener.
     */
    public interface OnRunListener {
        /**
         * On runned.
         *
         * @param result the statusCode
         */
        void onRun(NgsmResult result);
    }

    /**
     * Keeps at most one abuse dialog open: taken on the UI thread just before a dialog is shown
     * and released by that dialog's OK button, which also runs on the UI thread, so the owner
     * thread that unlocks matches the one that locked.
     */
    private Lock m_Lock = new ReentrantLock();
    /**
     * Created eagerly when the class is first used, so the native library loads at that moment;
     * getInst always returns this same object.
     */
    private static Ngsm m_Instance = new Ngsm();

    private OnInitListener m_initListener;
    private OnRunListener m_runListener;

    private Context m_Context;
    private Activity m_Activity;
    private boolean m_bInit = false;
    /**
     * Read by the OK handler when it is pressed, not captured per dialog, so the value from the
     * most recent ShowMsgBox call decides whether pressing OK ends the game.
     */
    private boolean m_bExit = false;
    /**
     * Set only by onInitComplete, whatever result code it receives; ngsmRun checks it before
     * anything else.
     */
    private boolean m_bInitComplete = false;

    /**
     * Gets inst.
     *
     * @return the instance of Ngsm
     */
    static public Ngsm getInst(){
        return m_Instance;
    }

    private Ngsm() {
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found, and
        // because this runs from the static initializer that error surfaces on the first use of
        // the class.
        System.loadLibrary("ngsm");
    }

    /**
     * Gets native version.
     *
     * @return the native version code
     */
    public String getNativeVersion() { return ngsmNativeVersion(); }

    /**
     * Get ngsm token string.
     *
     * @param clientId the client id
     * @param gameCode the service game code
     * @return the token
     */
    public String GetNgsmToken(String clientId, String gameCode) {
       return ngsmNativeGetNgsmToken(clientId, gameCode);
    }

    /**
     * ngsmInit provides way to initialize ngsm
     *
     * @param activity current running activity
     * @param gameCode the game code
     * @param listener the on init listener
     */
    public void ngsmInit(Activity activity,  int gameCode, OnInitListener listener) {
        // Validation happens before any field is touched, so a rejected call leaves earlier state
        // intact, skips native init and reports code 1 to the listener at once.
        if (activity == null || gameCode == 0) {
            if (listener != null) {
                listener.onInit(new NgsmResult(1, "invalid parameters."));
            }
            return;
        }

        m_bInit = true;
        m_Activity = activity;
        m_Context = m_Activity.getBaseContext();
        m_initListener = listener;

        // Native code receives the singleton itself together with the activity and context; the
        // init listener is not called here but from onInitComplete.
        ngsmNativeInit(m_Activity, m_Context, m_Instance, gameCode);

        Window mWnd = m_Activity.getWindow();
        Window.Callback mCall = mWnd.getCallback();

        // The original callback is wrapped rather than replaced, and every wrapper method forwards
        // to it, so the activity's own event handling keeps working.
        mWnd.setCallback(new NgsmWindowCallback(mCall));
    }

    /**
     * Capture surface view bitmap surface view.
     *
     * @param surfaceView the surface view
     * @return the bitmap surface view
     */
    public Bitmap captureSurfaceView(SurfaceView surfaceView) {
        NgsmCapture pixelCopy = new NgsmCapture();
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        // Blocks the calling thread for up to 500 ms; the copy status it returns is not checked,
        // so after a failed or timed-out copy the bitmap comes back unfilled.
        pixelCopy.request(surfaceView, bitmap);

        return bitmap;
    }

    /**
     * ngsmRun starts ngsm with the given parameters
     *
     * @param gameCode  the game code
     * @param token the token
     * @param listener  the on run listener
     */
    public void ngsmRun(String gameCode, String token, OnRunListener listener) {
        // Checked before the parameters, so any call made before onInitComplete gets code 2 even
        // when its arguments are also invalid.
        if(!m_bInitComplete){
            if (listener != null) {
                listener.onRun(new NgsmResult(2, "init is not finish"));
            }
            return;
        }

        // Both strings must be non-null and non-empty; the listener is stored only here, so a
        // rejected call leaves the listener of the last accepted run in place.
        if (gameCode != null && !gameCode.isEmpty() && token != null && !token.isEmpty()){
            m_runListener = listener;
            // The outcome is not returned; it arrives later through onRunComplete.
            ngsmNativeRun(gameCode, token);
        }
        else{
            if(listener != null){
                listener.onRun(new NgsmResult(1, "invalid parameters."));
            }
        }
    }

    /**
     * On resume.
     */
    public void ngsmResume(){
        ngsmNativeResume();
    }

    /**
     * On pause.
     */
    public void ngsmPause(){
        ngsmNativePause();
    }

    /**
     * Ngsm load.
     */
    public void ngsmLoad(){

    }

    /**
     * On abuse detect.
     *
     * @param ngsmCode the errorCode code
     * @param extraMsg the errorMsg msg
     * @param bExit    the b exit
     */
    public void onAbuseDetect(int ngsmCode, String extraMsg, boolean bExit){
        // The reflective call is tried only when the activity implements OnAbuseListener; if it
        // succeeds no dialog appears and bExit is ignored, leaving the reaction to the game.
        if (m_Activity instanceof OnAbuseListener) {
            if (ShowMsgBoxFromGame(ngsmCode, extraMsg, "onAbuseDetected"))
                return;
        }

        // Reached when the activity does not implement the listener or the reflective call failed.
        ShowMsgBox(extraMsg, bExit);
    }

    /**
     * On init complete.
     *
     * @param result the statusCode
     */
    public void onInitComplete(int result) {
        m_bInitComplete = true;
        if(m_initListener != null){
            // The listener receives the native result code with a fixed message text, so the code
            // is what tells outcomes apart.
            m_initListener.onInit(new NgsmResult(result, "ngsm initialize fail."));
        }
    }

    /**
     * On running complete.
     *
     * @param result the statusCode
     */
    public void onRunComplete(int result) {
        if (m_runListener != null){
            // Does nothing when no ngsmRun call has passed validation yet.
            m_runListener.onRun(new NgsmResult(result, "ngsm running fail."));
        }
    }

    private boolean ShowMsgBoxFromGame(int ngsmCode, String extraMsg, String callbackFnName){

        try {
            Class[] argTypes = new Class[]{int.class, String.class};
            // getMethod finds only public methods, inherited ones included; an activity
            // implementing OnAbuseListener always has a public onAbuseDetected(int, String), which
            // this lookup matches.
            Method m = m_Activity.getClass().getMethod(callbackFnName, argTypes);
            m.invoke(m_Activity, ngsmCode, extraMsg);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure, including an exception thrown inside the game's handler and wrapped by
            // invoke, returns false so that the caller falls back to the dialog.
            return false;
        }

        return true;
    }

    private void ShowMsgBox(String strAbuseMsg, boolean bExit) {
        // Stored before the activity checks, so the flag is updated even when no dialog can be
        // shown.
        m_bExit = bExit;

        if(m_Activity == null)
            return;

        // A destroyed activity cannot host a dialog, so the report is dropped.
        if(m_Activity.isDestroyed())
            return;

        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
                                                        
                // An empty message is replaced with the fixed text SecurityEvent so the dialog is
                // never blank.
                if(strAbuseMsg.length() == 0)
                    builder.setMessage("SecurityEvent");
                else
                    builder.setMessage(strAbuseMsg);

                // Non-cancelable, so back presses and outside touches cannot dismiss it; only OK
                // runs the code that releases the lock.
                builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // finishGame runs before the unlock; the process is killed only 300 ms
                        // later, so the unlock still executes.
                        if (m_bExit)
                            finishGame();
                        try {
                            // unlock throws IllegalMonitorStateException when the current thread
                            // does not hold the lock; it is caught and printed rather than allowed
                            // to crash the UI thread.
                            m_Lock.unlock();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A ReentrantLock lets its holder take it again, so tryLock alone would succeed on
                // the UI thread while a dialog is open; checking isHeldByCurrentThread first makes
                // a second request return without showing anything.
                if(((ReentrantLock) m_Lock).isHeldByCurrentThread() || !m_Lock.tryLock()) return;
                builder.show();
            }
        });
    }

    private void finishGame( )
    {
        // A HOME intent moves the app to the background before the process is ended.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Activity.startActivity(i);

        // The kill runs on a separate thread after a 300 ms pause, leaving the UI thread free to
        // finish the click; an interrupt only cuts the pause short, and the kill still follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Process.killProcess(Process.myPid());
            }
        }).start();
    }

    /**
     * An inner class, so each instance calls the native methods of the enclosing singleton;
     * dispatchTouchEvent is the only method that does more than forward.
     */
    public class NgsmWindowCallback implements Window.Callback {
        private Window.Callback localCallback = null;
        /**
         * Counts finished gestures: it rises on UP or CANCEL after a gesture that had a tracker,
         * so every drag report within one gesture carries the same value, 0 for the first gesture,
         * 1 for the next.
         */
        private int nUniqueIndex = 0;
        /**
         * Non-null only between an ACTION_DOWN and the following ACTION_UP or ACTION_CANCEL.
         */
        private VelocityTracker mVelocityTracker = null;

        public NgsmWindowCallback(Window.Callback callback) {
            localCallback = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return localCallback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return localCallback.dispatchKeyShortcutEvent(event);
        }

        // Reports touch and drag positions to native code, then forwards the event
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // getAction is compared whole rather than masked, so multi-touch actions such as
            // secondary pointer down or up match none of these branches.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // A tracker left by a gesture that never ended is cleared and reused rather
                    // than obtained anew.
                    mVelocityTracker.clear();
                }

                // The down event reports only its position; it is not added to the tracker, so
                // velocities come from move events alone.
                ngsmNativeSetTouchPosition(event.getX(), event.getY());
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);

                    // Units of 1 give pixels per millisecond: moving 30 pixels in 10 ms yields
                    // 3.0.
                    mVelocityTracker.computeCurrentVelocity(1);

                    // Moves that arrive without a preceding down find no tracker and are not
                    // reported.
                    ngsmNativeSetDragPosition(event.getX(), event.getY(), mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity(), nUniqueIndex);
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mVelocityTracker != null) {
                    // The tracker is recycled and nulled, so it cannot be used again until the
                    // next down event obtains one.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    nUniqueIndex++;
                }
            }

            // Forwarded after reporting, and the original callback's return value is passed
            // through, so the touch data is only observed and never consumed.
            return localCallback.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return localCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return localCallback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return localCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return localCallback.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return localCallback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return localCallback.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return localCallback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return localCallback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            localCallback.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            localCallback.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            localCallback.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            localCallback.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            localCallback.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            localCallback.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return localCallback.onSearchRequested();
        }

        /**
         * Lint's new-API check is suppressed on this and the other annotated overrides; the
         * framework calls each one only on platform versions that define it.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return localCallback.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return localCallback.onWindowStartingActionMode(callback);
        }

        @SuppressLint("NewApi")
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return localCallback. onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            localCallback.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            localCallback.onActionModeFinished(mode);
        }

        @SuppressLint("NewApi")
        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            localCallback.onPointerCaptureChanged(hasCapture);
        }

        @SuppressLint("NewApi")
        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            localCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    /**
     * Each native method is linked by its JNI name to the library loaded in the constructor;
     * calling one whose symbol is missing throws UnsatisfiedLinkError.
     */
    private native void    ngsmNativeInit(Activity activity, Context context, Ngsm mngsm, int gameCode);
    private native void    ngsmNativeSetTouchPosition(float x, float y);
    private native void    ngsmNativeSetDragPosition(float x, float y, float fVelocityX, float fVelocityY, int nUniqueIndex);
    private native void    ngsmNativeRun(String clientId, String serviceStr);
    private native void    ngsmNativeResume();
    private native void    ngsmNativePause();
    private native String  ngsmNativeVersion();
    private native String  ngsmNativeGetNgsmToken(String clientId, String serviceStr);

    /**
     * These are public, so game code can call them on getInst(); they hold no state on the Java
     * side, so the meaning of their long handles and boolean results rests entirely with the
     * native library.
     */
    public native long     ngsmNativeCreateSecuData(int value);
    public native boolean  ngsmNativeSetSecuData(long secuDataPtr, long value);
    public native long     ngsmNativeGetSecuData(long secuDataPtr);
    public native void     ngsmNativeReleaseSecuData(long secuDataPtr);
    public native void      ngsmNativeReleaseSecuDataAll();
    public native boolean  ngsmNativeAddSecuData(long secuDataPtr, long value);
    public native boolean  ngsmNativeSubSecuData(long secuDataPtr, long value);

    public native boolean  ngsmNativeSetSecuDataFloat(long secuDataPtr, float value);
    public native float    ngsmNativeGetSecuDataFloat(long secuDataPtr);
    public native boolean  ngsmNativeAddSecuDataFloat(long secuDataPtr, float value);
    public native boolean  ngsmNativeSubSecuDataFloat(long secuDataPtr, float value);

    public native boolean  ngsmNativeSetSecuDataDouble(long secuDataPtr, double value);
    public native double   ngsmNativeGetSecuDataDouble(long secuDataPtr);
    public native boolean  ngsmNativeAddSecuDataDouble(long secuDataPtr, double value);
    public native boolean  ngsmNativeSubSecuDataDouble(long secuDataPtr, double value);
}
