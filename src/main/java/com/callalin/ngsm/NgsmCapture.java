/*
 * Copies a SurfaceView's pixels into a bitmap the caller supplies, and does it synchronously:
 * request starts a PixelCopy whose completion callback runs on one shared background thread, then
 * waits on this object's monitor for up to 500 ms until onPixelCopyFinished stores the status and
 * notifies.
 */
package com.callalin.ngsm;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.N)
public class NgsmCapture implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * The completion callback runs on this shared thread rather than on the caller's, so the
     * caller can block in wait while the callback is still delivered.
     */
    private static Handler sHandler;
    static {
        HandlerThread handlerThread = new HandlerThread("PixelCopyHelper");
        handlerThread.start();
        sHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Stays -1 when no copy was requested or none finished within the timeout.
     */
    private int mStatus = -1;

    public int request(SurfaceView source, Bitmap dest) {
        synchronized (this) {
            // With a missing or invalid surface no copy starts, but the call still waits the full
            // 500 ms and then returns -1.
            if (source.getHolder() != null
                    && source.getHolder().getSurface() != null
                    && source.getHolder().getSurface().isValid()) {
                PixelCopy.request(source, dest, this, sHandler);
            }
            return getResultLocked();
        }
    }

    private int getResultLocked() {
        try {
            // wait releases the monitor, which lets onPixelCopyFinished enter its synchronized
            // block; there is no loop, so an interrupt or spurious wakeup returns the current
            // status early.
            wait(500);
        } catch (InterruptedException e) {
        }
        return mStatus;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        synchronized (NgsmCapture.this) {
            mStatus = copyResult;
            NgsmCapture.this.notify();
        }
    }
}
