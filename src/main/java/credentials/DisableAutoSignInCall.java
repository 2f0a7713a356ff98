/*
 * Asks the credentials service to turn off automatic sign-in, passing only a StatusCallback bound
 * to this call, which sets the reported Status as the result; a failed call likewise yields the
 * Status itself.
 */
package credentials;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzi;
import com.google.android.gms.internal.auth_api.zzw;

public final class DisableAutoSignInCall extends CredentialsApiCall {
    public DisableAutoSignInCall(zzi credentialsApiImpl, GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void callService(Context context, zzw serviceImpl) throws RemoteException {
        serviceImpl.zzc(new StatusCallback(this));
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
