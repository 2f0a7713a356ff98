/*
 * Relays a Status from the credentials service to a result holder; the status-only calls pass
 * themselves as the holder, so the reported Status becomes their result.
 */
package credentials;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.auth_api.zzg;

public final class StatusCallback extends zzg {
    public BaseImplementation.ResultHolder<Status> resultHolder;

    public StatusCallback(BaseImplementation.ResultHolder<Status> resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void zzc(Status status) {
        this.resultHolder.setResult(status);
    }
}
