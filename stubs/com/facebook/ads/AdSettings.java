// Stand-in for Facebook Audience Network's AdSettings.
package com.facebook.ads;

/**
 * Both setters store nothing here.
 */
public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void setTestMode(boolean test) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
