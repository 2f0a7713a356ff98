/*
 * Receives the service's zze reply and completes the owning RevokeAccessImpl with that Status,
 * unchanged; each instance serves the one owner fixed at construction.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.internal.zzc;
import com.google.android.gms.common.api.Status;

public final class RevokeCallback extends zzc {
    public final RevokeAccessImpl owner;

    public RevokeCallback(RevokeAccessImpl owner) {
        this.owner = owner;
    }

    @Override public final void zze( Status status) throws RemoteException {
        this.owner.setResult(status);
    }
}
