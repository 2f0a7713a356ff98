/*
 * Holds one Application reference in a final field, set once at construction.
 */
package consent;

import android.app.Application;

public final class ApplicationModule {
    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }
}
