/*
 * Completes a SignInImpl with a GoogleSignInResult when the service calls zzc, after first passing
 * any returned account, with the owner's options, to zzp.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzc;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;

public final class SignInCallback extends zzc {
    public final SignInImpl owner;

    public SignInCallback(SignInImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void zzc( GoogleSignInAccount account, Status status) throws RemoteException {
        // Only a non-null account is passed on, while a null account still produces a result that
        // carries just the status.
        if (account != null) {
            zzp.zzd(this.owner.context).zzc(this.owner.signInOptions, account);
        }
        this.owner.setResult(new GoogleSignInResult(account, status));
    }
}
