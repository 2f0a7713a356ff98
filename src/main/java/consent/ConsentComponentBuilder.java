/*
 * Collects the Application through setApplication and then creates zzaj from it in build, so
 * setApplication is meant to be called before build.
 */
package consent;

import android.app.Application;

import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzck;
import com.google.android.gms.internal.consent_sdk.zzd;

public final class ConsentComponentBuilder {
    public Application application;

    public ConsentComponentBuilder(SubcomponentProvider marker) {
    }

    /**
     * Passes the stored application to zzck.zzb together with its class before constructing zzaj.
     */
    public final zzd build() {
        zzck.zzb(this.application, Application.class);
        return new zzaj(this.application, null);
    }

    public final ConsentComponentBuilder setApplication(Application application) {
        // Fails fast on a null application
        application.getClass();
        this.application = application;
        // Returning this builder lets setApplication and build be chained.
        return this;
    }
}
