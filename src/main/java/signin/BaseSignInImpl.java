/*
 * Common base for sign-in API calls, which ties every subclass to Auth.GOOGLE_SIGN_IN_API and the
 * given client and leaves doExecute and the result type to the subclasses.
 */
package signin;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class BaseSignInImpl<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzg> {
    public BaseSignInImpl(GoogleApiClient client) {
        super(Auth.GOOGLE_SIGN_IN_API, client);
    }
}
