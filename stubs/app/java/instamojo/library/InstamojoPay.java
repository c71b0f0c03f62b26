/* Stand-in for the Instamojo SDK's InstamojoPay: no payment service here, so every payment answers unpaid by broadcast. */
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class InstamojoPay extends BroadcastReceiver {
    public static final String ACTION = "ai.devsupport.instamojo";

    private InstapayListener listener;

    /**
     * Keeps the listener and answers as the payment service would, by the broadcast this receiver
     * is registered for: code 0, payment cancelled. The caller must have registered this receiver.
     */
    public void start(Activity activity, JSONObject pay, InstapayListener listener) {
        this.listener = listener;
        Intent answer = new Intent(ACTION);
        answer.setPackage(activity.getPackageName());
        answer.putExtra("code", 0);
        answer.putExtra("reason", "Payment cancelled: no payment service available");
        activity.sendBroadcast(answer);
    }

    /** Hands the answer to the listener of the last start(); one answer per start. */
    @Override
    public void onReceive(Context context, Intent intent) {
        InstapayListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onFailure(intent.getIntExtra("code", 0), intent.getStringExtra("reason"));
        }
    }
}
