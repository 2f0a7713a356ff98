/*
 * Issues the zze call on the sign-in service with a SignOutCallback, and that callback completes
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

public final class SignOutImpl extends BaseSignInImpl {
    public SignOutImpl(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzg signInClient = (zzg) client;
        ((zzu) signInClient.getService()).zze(new SignOutCallback(this), signInClient.zzg());
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Status implements Result, so a failed call yields the status itself, matching what
        // SignOutCallback delivers on success.
        return status;
    }
}
