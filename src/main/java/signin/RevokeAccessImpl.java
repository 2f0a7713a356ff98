/*
 * Issues the zzd call on the sign-in service with a RevokeCallback, and that callback completes
 * this call with the Status the service returns.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.auth.api.signin.internal.zzu;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class RevokeAccessImpl extends BaseSignInImpl {
    public RevokeAccessImpl(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        // The service call passes signInClient.zzg() alongside the callback, and the callback, not
        // this method, sets the result.
        zzg signInClient = (zzg) client;
        ((zzu) signInClient.getService()).zzd(new RevokeCallback(this), signInClient.zzg());
    }

    @Override public final Result createFailedResult(Status status) {
        // Status already implements Result, so a failure is returned as the status itself.
        return status;
    }
}
