/*
 * Base for calls to the Credentials API of Google Play services: the constructor binds the call to
 * Auth.CREDENTIALS_API on the given client. When the client executes it, doExecute casts the
 * connected client to zzr and hands its context and zzw service to the subclass's callService.
 * There the subclass starts the remote operation with a callback that later sets this call's
 * result.
 */
package credentials;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.auth_api.zzr;
import com.google.android.gms.internal.auth_api.zzw;

public abstract class CredentialsApiCall<R extends Result> extends BaseImplementation.ApiMethodImpl {
    public CredentialsApiCall(GoogleApiClient googleApiClient) {
        super(Auth.CREDENTIALS_API, googleApiClient);
    }

    @Override
    public void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // A client of any other type makes this cast throw ClassCastException.
        zzr client = (zzr)anyClient;
        callService(client.getContext(), (zzw) client.getService());
    }

    public abstract void callService(Context context, zzw serviceImpl) throws DeadObjectException, RemoteException;
}
