/*
 * Deletes one stored credential: callService wraps the credential in zzs and passes it, together
 * with a StatusCallback holding this call, to the service's zzc. The Status the service reports
 * becomes this call's result, and a failed call likewise yields the Status itself.
 */
package credentials;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzi;
import com.google.android.gms.internal.auth_api.zzs;
import com.google.android.gms.internal.auth_api.zzw;

public final class DeleteCredentialCall extends CredentialsApiCall {
    public final Credential credential;

    public DeleteCredentialCall(zzi credentialsApiImpl, GoogleApiClient googleApiClient, Credential credential) {
        super(googleApiClient);
        this.credential = credential;
    }

    @Override
    public final void callService(Context context, zzw serviceImpl) throws RemoteException {
        serviceImpl.zzc(new StatusCallback(this), new zzs(this.credential));
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
