/*
 * Receives the service's zzf reply and completes the owning SignOutImpl with that Status, which it
 * passes on unchanged.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.internal.zzc;
import com.google.android.gms.common.api.Status;

public final class SignOutCallback extends zzc {
    public final SignOutImpl owner;

    public SignOutCallback(SignOutImpl owner) {
        this.owner = owner;
    }

    @Override public final void zzf( Status status) throws RemoteException {
        this.owner.setResult(status);
    }
}
