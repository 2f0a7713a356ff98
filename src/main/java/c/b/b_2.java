package c.b;

import android.content.Context;

import util.SecurityHandler;

/**
 * The country detector: the country of the SIM, the network or the locale. A detection that finds
 * another country than the one known tells the listener.
 */
public class b_2 {
    public final Context context;
    public final b_3 listener;
    public String country;

    public interface b_3 {
        void onDiffCountryDetected(String country);
    }

    public b_2(Context context, b_3 listener) {
        this.context = context;
        this.listener = listener;
    }

    public String b() {
        if (country == null) {
            country = SecurityHandler.getCountry(context);
        }
        return country;
    }

    public void a() {
        String now = SecurityHandler.getCountry(context);
        if (!now.equals(b())) {
            country = now;
            listener.onDiffCountryDetected(now);
        }
    }
}
