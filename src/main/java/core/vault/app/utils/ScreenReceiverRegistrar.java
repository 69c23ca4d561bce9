package core.vault.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds what a screen on/off registration needs: the context it is registered on, the filter for
 * the screen events, the listener they go to and the receiver that forwards them. The owner
 * registers {@link #receiver} on {@link #context} with {@link #intentFilter} when its screen is set
 * up and unregisters it when the screen is torn down.
 */
public class ScreenReceiverRegistrar {

    public Context context;
    public IntentFilter intentFilter;
    public ScreenListener listener;
    public ScreenReceiver receiver;

    public ScreenReceiverRegistrar(Context context) {
        this.context = context;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /** Forwards screen on/off broadcasts to the registrar's current listener. */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            }
        }
    }
}
