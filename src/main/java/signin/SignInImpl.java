/*
 * Issues a sign-in request to the service with the stored GoogleSignInOptions, and SignInCallback
 * later completes it with a GoogleSignInResult. The stored Context lets that callback reach
 * zzp.zzd, and a failure becomes a result with no account.
 */
package signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.auth.api.signin.internal.zzu;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class SignInImpl extends BaseSignInImpl {
    public final Context context;
    public final GoogleSignInOptions signInOptions;

    public SignInImpl(GoogleApiClient client, Context context, GoogleSignInOptions signInOptions) {
        super(client);
        this.context = context;
        this.signInOptions = signInOptions;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        // Unlike the sign-out and revoke calls, this passes the options and not
        // signInClient.zzg().
        zzg signInClient = (zzg) client;
        ((zzu) signInClient.getService()).zzc(new SignInCallback(this), signInOptions);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The null account marks the failed result, and the status carries the reason.
        return new GoogleSignInResult(null, status);
    }
}
