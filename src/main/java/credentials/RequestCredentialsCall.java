/*
 * Requests a stored credential matching a CredentialRequest: callService passes the request,
 * together with a RequestCallback bound to this call, to the service, and the callback later sets
 * a zzh result. Unlike the status-only calls, the failed result is also built with zzh.zzd, so
 * both success and failure produce the same result type.
 */
package credentials;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzh;
import com.google.android.gms.internal.auth_api.zzi;
import com.google.android.gms.internal.auth_api.zzw;

public final class RequestCredentialsCall extends CredentialsApiCall {
    public final CredentialRequest request;

    public RequestCredentialsCall(zzi credentialsApiImpl, GoogleApiClient googleApiClient, CredentialRequest request) {
        super(googleApiClient);
        this.request = request;
    }

    @Override
    public final void callService(Context context, zzw serviceImpl) throws RemoteException {
        serviceImpl.zzc(new RequestCallback(this), request);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return zzh.zzd(status);
    }
}
