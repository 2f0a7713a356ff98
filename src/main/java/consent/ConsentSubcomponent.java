/*
 * Builds a provider graph from the parent zzaj and a zzbc module, then serves zzay through zza.
 * The constructor creates the providers in a fixed order, because later ones take earlier ones as
 * arguments and one of them depends on itself indirectly.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzap;
import com.google.android.gms.internal.consent_sdk.zzar;
import com.google.android.gms.internal.consent_sdk.zzat;
import com.google.android.gms.internal.consent_sdk.zzay;
import com.google.android.gms.internal.consent_sdk.zzaz;
import com.google.android.gms.internal.consent_sdk.zzbc;
import com.google.android.gms.internal.consent_sdk.zzbg;
import com.google.android.gms.internal.consent_sdk.zzbh;
import com.google.android.gms.internal.consent_sdk.zzbi;
import com.google.android.gms.internal.consent_sdk.zzbj;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzcf;
import com.google.android.gms.internal.consent_sdk.zzcg;
import com.google.android.gms.internal.consent_sdk.zzci;
import com.google.android.gms.internal.consent_sdk.zzcl;

public final class ConsentSubcomponent implements zzat {
    public final ConsentSubcomponent self = this;
    public final zzaj parent;
    public final zzcl<zzbi> consentStoreProvider;
    public final zzcl<zzbc> moduleProvider;
    public final zzcl<zzay> consentInfoProvider;
    public final zzcl consentRequestProvider;
    public final zzcl<zzbg> formLoaderProvider;

    public ConsentSubcomponent(zzaj parent, zzbc module, SubcomponentProvider marker) {
        this.parent = parent;
        zzcl applicationProvider = zzaj.zze(parent);
        this.consentStoreProvider = zzcg.zza(new zzbj(applicationProvider));
        this.moduleProvider = zzci.zza(module);
        // Created with no arguments and connected only at the end of the constructor, because
        // consentRequestProvider, and through it formLoaderProvider, must receive it before its
        // own source, which needs formLoaderProvider, can be built.
        this.consentInfoProvider = new zzcf<>();
        zzcl requestApplicationProvider = zzaj.zze(parent);
        zzap requestFactory = RequestFactoryHolder.getRequestFactory();
        zzar formConfig = FormConfigHolder.getFormConfig();
        zzcl storageProvider = zzaj.zzf(parent);
        zzcl settingProvider = zzaj.zzg(parent);
        zzcl networkClientProvider = zzaj.zzh(parent);
        // The same consentStoreProvider instance is passed here and to the later providers, so
        // they all share it.
        this.consentRequestProvider = new zzbn(requestApplicationProvider, this.consentStoreProvider, requestFactory, formConfig, storageProvider, settingProvider, this.consentInfoProvider, networkClientProvider);
        zzap loaderRequestFactory = RequestFactoryHolder.getRequestFactory();
        this.formLoaderProvider = new zzbh(this.consentStoreProvider, loaderRequestFactory, this.consentRequestProvider);
        zzcl infoApplicationProvider = zzaj.zze(parent);
        zzcl executorProvider = zzaj.zzi(parent);
        zzcl infoNetworkClientProvider = zzaj.zzh(parent);
        // Closes the cycle: zzcf.zza receives the earlier zzcf together with the zzaz-based
        // provider, which takes formLoaderProvider, so moving this step earlier would leave
        // formLoaderProvider unavailable.
        zzcf.zza(this.consentInfoProvider, zzcg.zza(new zzaz(infoApplicationProvider, executorProvider, this.consentStoreProvider, infoNetworkClientProvider, this.moduleProvider, this.formLoaderProvider)));
    }

    @Override
    public final zzay zza() {
        // Delegates to consentInfoProvider, which is connected only by the last step of the
        // constructor.
        return this.consentInfoProvider.zzb();
    }
}
