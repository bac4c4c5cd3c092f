/*
 * Runs as a started service that, while alive, listens for the screen turning off and each time
 * opens LockScreenActivity in a new task with the ispasswordsetted extra set to 0. The receiver is
 * registered in onCreate and unregistered in onDestroy, so screen-off events reach it only between
 * those two calls. Binding is not offered, since onBind returns null.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {
    BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    // Brings up the voice lock screen when the screen turns off
    class ScreenOffReceiver extends BroadcastReceiver {
        final LockScreenService service;

        ScreenOffReceiver(LockScreenService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(service, LockScreenActivity.class);
            // A service has no activity task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from its context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ispasswordsetted", 0);
            service.startActivity(i);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
