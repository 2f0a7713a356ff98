/*
 * Collects a zzbc module through zza and then creates a ConsentSubcomponent for the stored parent
 * in zzb, so zza is meant to come first.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzas;
import com.google.android.gms.internal.consent_sdk.zzat;
import com.google.android.gms.internal.consent_sdk.zzbc;
import com.google.android.gms.internal.consent_sdk.zzck;

public final class ConsentSubcomponentBuilder implements zzas {
    public final zzaj parent;
    public zzbc module;

    public ConsentSubcomponentBuilder(zzaj parent, SubcomponentProvider marker) {
        this.parent = parent;
    }

    @Override
    public final zzas zza(zzbc module) {
        // Returning this builder lets zza and zzb be chained, and a second zza call replaces the
        // earlier module.
        this.module = module;
        return this;
    }

    @Override
    public final zzat zzb() {
        zzck.zzb(this.module, zzbc.class);
        return new ConsentSubcomponent(this.parent, this.module, null);
    }
}
