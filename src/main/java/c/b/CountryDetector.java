package c.b;

import android.content.Context;

import util.SecurityHandler;

/**
 * The country detector: the country of the SIM, the network or the locale. A detection that finds
 * another country than the one known tells the listener.
 */
public class CountryDetector {
    public final Context context;
    public final Listener listener;
    public String country;

    public interface Listener {
        void onDiffCountryDetected(String country);
    }

    public CountryDetector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public String getCountry() {
        if (country == null) {
            country = SecurityHandler.getCountry(context);
        }
        return country;
    }

    public void detect() {
        String now = SecurityHandler.getCountry(context);
        if (!now.equals(getCountry())) {
            country = now;
            listener.onDiffCountryDetected(now);
        }
    }
}
