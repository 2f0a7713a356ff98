/*
 * Groups a zzh value, a zzak value and a zzam value into final fields that are set once by the
 * constructor, and has no behavior of its own.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.zzak;
import com.google.android.gms.internal.consent_sdk.zzam;
import com.google.android.gms.internal.consent_sdk.zzh;

public final class RequestDependencies {
    public final zzh settings;
    public final zzak networkClient;
    public final zzam store;

    public RequestDependencies(zzh settings, zzak networkClient, zzam store) {
        this.settings = settings;
        this.networkClient = networkClient;
        this.store = store;
    }
}
