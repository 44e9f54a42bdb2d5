package kr.co.callalin.npaccount.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.ui.push.NUIUserActivityDetection;

/**
 * Receives the activity-transition results and the held pushes' timeout alarms for the user
 * activity detection; after a reboot, which drops the alarms, it schedules the held pushes again.
 */
public class NPUserActivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NUIUserActivityDetection detection = new NUIUserActivityDetection();
        // Alarms do not survive a reboot, so boot restores the held pushes. Every other intent
        // goes to the detection unchanged.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            detection.notificationRestore(context);
        } else {
            detection.onReceive(context, intent);
        }
    }
}
