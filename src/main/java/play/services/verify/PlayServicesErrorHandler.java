/*
 * Handles messages on a Looper. For message code 1 it checks whether Google Play services is
 * available on the device and shows an error notification when the result is an error the user can
 * resolve. Any other message code is only logged as a warning and ignored.
 */
package play.services.verify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zaq;

@SuppressLint({"HandlerLeak"})
public final class PlayServicesErrorHandler extends zaq {
    public final GoogleApiAvailability availability;
    public final Context context;

    public PlayServicesErrorHandler(GoogleApiAvailability availability, Context context) {
        // Uses the calling thread's Looper when it has one and the main Looper otherwise, so the
        // handler can be built on a thread without a Looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Keeps the application context instead of the one passed in, so the handler does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        int i = msg.what;
        if (i != 1) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("Don't know how to handle this message: ");
            stringBuilder.append(i);
            Log.w("GoogleApiAvailability", stringBuilder.toString());
            return;
        }
        int isGooglePlayServicesAvailable = this.availability.isGooglePlayServicesAvailable(this.context);
        // Success and errors the user cannot resolve show no notification.
        if (this.availability.isUserResolvableError(isGooglePlayServicesAvailable)) {
            this.availability.showErrorNotification(this.context, isGooglePlayServicesAvailable);
        }
    }
}
