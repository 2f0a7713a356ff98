/*
 * Saves a credential: callService wraps it in zzy and passes it, together with a StatusCallback
 * holding this call, to the service's zzc, which sets the reported Status as this call's result. A
 * failed call likewise yields the Status itself, so both outcomes give the caller a Status.
 */
package credentials;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzi;
import com.google.android.gms.internal.auth_api.zzw;
import com.google.android.gms.internal.auth_api.zzy;

public final class SaveCredentialCall extends CredentialsApiCall {
    public final Credential credential;

    public SaveCredentialCall(zzi credentialsApiImpl, GoogleApiClient googleApiClient, Credential credential) {
        super(googleApiClient);
        this.credential = credential;
    }

    @Override
    public final void callService(Context context, zzw serviceImpl) throws RemoteException {
        serviceImpl.zzc(new StatusCallback(this), new zzy(this.credential));
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
