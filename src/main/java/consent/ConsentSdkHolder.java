package consent;

import com.google.android.gms.internal.consent_sdk.zzae;

/**
 * Holds a single consent SDK instance for the lifetime of the process.
 */
public final class ConsentSdkHolder {
    /**
     * Built once when the class loads and shared by every caller.
     */
    public static final zzae sdkInstance = new zzae();

    public static zzae getSdkInstance() {
        return sdkInstance;
    }
}
