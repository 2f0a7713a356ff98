package consent;

import com.google.android.gms.internal.consent_sdk.zzap;

/**
 * Holds a single request factory instance for the lifetime of the process.
 */
public final class RequestFactoryHolder {
    /**
     * Built once when the class loads and shared by every subcomponent.
     */
    public static final zzap requestFactory = new zzap();

    public static zzap getRequestFactory() {
        return requestFactory;
    }
}
