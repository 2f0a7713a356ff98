/*
 * Supplies a new ConsentSubcomponentBuilder on every zzb call, and each one is bound to the zzaj
 * that zzaj.zzd returns for the stored component.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzcl;

public final class SubcomponentProvider implements zzcl {
    public final zzaj component;

    public SubcomponentProvider(zzaj component) {
        this.component = component;
    }

    @Override
    public final Object zzb() {
        return new ConsentSubcomponentBuilder(zzaj.zzd(this.component), null);
    }
}
