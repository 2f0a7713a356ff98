/*
 * Bundles the Application, its ApplicationModule holder and a zzam value into final fields that
 * are set once by the constructor and read directly.
 */
package consent;

import android.app.Application;

import com.google.android.gms.internal.consent_sdk.zzam;

public final class ConsentDependencies {
    public final ApplicationModule applicationHolder;
    public final Application application;
    public final zzam storage;

    public ConsentDependencies(Application application, ApplicationModule applicationHolder, zzam zzam) {
        this.application = application;
        this.applicationHolder = applicationHolder;
        this.storage = zzam;
    }
}
