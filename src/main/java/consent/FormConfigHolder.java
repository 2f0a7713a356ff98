package consent;

import com.google.android.gms.internal.consent_sdk.zzar;

/**
 * Holds a single form config instance for the lifetime of the process.
 */
public final class FormConfigHolder {
    /**
     * Built once when the class loads and shared by every subcomponent.
     */
    public static final zzar formConfig = new zzar();

    public static zzar getFormConfig() {
        return formConfig;
    }
}
