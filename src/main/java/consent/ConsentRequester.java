/*
 * Holds the collaborators for a consent info update and moves work between threads.
 * scheduleConsentInfoUpdate hands a zzq task, built from this object and the request arguments, to
 * workerExecutor. postToMainThread and the error path in requestConsentInfoUpdate both post to
 * mainHandler, so that work runs on the handler's thread and never inside the calling method.
 */
package consent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.internal.consent_sdk.zzac;
import com.google.android.gms.internal.consent_sdk.zzam;
import com.google.android.gms.internal.consent_sdk.zzba;
import com.google.android.gms.internal.consent_sdk.zzh;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.internal.consent_sdk.zzq;
import com.google.android.gms.internal.consent_sdk.zzt;

import consentapi.ConsentErrorCallback;
import consentapi.ConsentRequestParams;
import consentapi.ConsentSuccessCallback;

import java.util.concurrent.Executor;

public final class ConsentRequester {
    public final Application application;
    public final zzac consentInfoService;
    public final RequestDependencies requestState;
    public final ConsentDependencies dependencies;
    public final zzh responseParser;
    public final zzam consentStorage;
    public final zzba formLoader;
    public final Executor workerExecutor;
    public final Handler mainHandler;

    public ConsentRequester(Application application, zzac consentInfoService, Handler mainHandler, Executor workerExecutor, zzam consentStorage, zzba formLoader, ConsentDependencies dependencies, RequestDependencies requestState, zzh responseParser) {
        this.application = application;
        this.consentInfoService = consentInfoService;
        this.mainHandler = mainHandler;
        this.workerExecutor = workerExecutor;
        this.consentStorage = consentStorage;
        this.formLoader = formLoader;
        this.dependencies = dependencies;
        this.requestState = requestState;
        this.responseParser = responseParser;
    }

    public final void postToMainThread(ConsentSuccessCallback callback) {
        // The method reference binds callback when this line runs, so a null callback throws
        // NullPointerException here and not later on the handler thread.
        this.mainHandler.post(callback::onSuccess);
    }


    public final void requestConsentInfoUpdate(Activity activity, ConsentRequestParams consentRequestParams, ConsentSuccessCallback successCallback, ConsentErrorCallback errorCallback) {
        // The update always fails here and is reported to the error callback
        try {
            throw null;
        } catch (RuntimeException e) {
            // The error text is the fixed prefix followed by the full stack trace, and if the
            // trace text were empty the prefix alone would be used.
            String valueOf = String.valueOf(Log.getStackTraceString(e));
            String str = "Caught exception when trying to request consent info update: ";
            zzj formError = new zzj(1, valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
            // The message goes into a zzj with code 1, and that zzj is posted with errorCallback
            // inside a zzt, so nothing reaches the callback before this method returns.
            this.mainHandler.post(new zzt(errorCallback, formError));
            return;
        }
    }

    public final void scheduleConsentInfoUpdate(Activity activity, ConsentRequestParams consentRequestParams, ConsentSuccessCallback successCallback, ConsentErrorCallback errorCallback) {
        // Returns once the task is handed to workerExecutor, and when the task runs depends on
        // that executor.
        this.workerExecutor.execute(new zzq(this, activity, consentRequestParams, successCallback, errorCallback));
    }
}
