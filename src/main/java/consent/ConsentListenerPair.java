/*
 * Adapts two separate listeners into one object that implements both interfaces, so success
 * results go to the info listener and failures go to the error listener, with no other handling.
 */
package consent;

import consentapi.ConsentErrorListener;
import consentapi.ConsentFormError;
import consentapi.ConsentInfoListener;
import consentapi.ConsentParams;

public final class ConsentListenerPair implements ConsentInfoListener, ConsentErrorListener {
    public final ConsentInfoListener infoListener;
    public final ConsentErrorListener errorListener;

    public ConsentListenerPair(ConsentInfoListener infoListener, ConsentErrorListener errorListener, AccessTag marker) {
        this.infoListener = infoListener;
        this.errorListener = errorListener;
    }

    @Override
    public final void onSuccess(ConsentParams consentParams) {
        // The value is forwarded unchanged, and a null infoListener throws here.
        this.infoListener.onSuccess(consentParams);
    }

    @Override
    public final void onFailure(ConsentFormError consentFormError) {
        this.errorListener.onFailure(consentFormError);
    }
}
