/*
 * Receives the service's reply to a credential request and completes the RequestCredentialsCall
 * with it.
 */
package credentials;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzg;
import com.google.android.gms.internal.auth_api.zzh;

public final class RequestCallback extends zzg {
    public final RequestCredentialsCall call;

    public RequestCallback(RequestCredentialsCall call) {
        super();
        this.call = call;
    }
    /**
     * A reply carrying a credential is wrapped together with its status in a zzh result.
     */
    @Override
    public final void zzc(Status status, Credential credential) {
        this.call.setResult(new zzh(status, credential));
    }

    /**
     * A status-only reply goes through zzh.zzd, the same factory the call uses for its failed
     * result.
     */
    @Override
    public final void zzc(Status status) {
        this.call.setResult(zzh.zzd(status));
    }
}
