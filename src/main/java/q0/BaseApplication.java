/*
 * An Application subclass that adds nothing to android.app.Application.
 */
package q0;

import android.app.Application;

public class BaseApplication extends Application {
}
