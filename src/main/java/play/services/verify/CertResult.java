/*
 * Reports the result of a certificate check: either one shared success instance or a failure that
 * carries a message and an optional cause. logDetails writes failures to the log under the tag
 * GoogleCertificatesRslt, and only when that tag is loggable at debug level.
 */
package play.services.verify;

import android.util.Log;

import javax.annotation.Nullable;

public class CertResult {

  /**
   * success() always returns this same object, so every success result is the same instance.
   */
  public static final CertResult SUCCESS = new CertResult(true /* isSuccess */, null, null /* cause */);

  public final boolean isSuccess;

  @Nullable public final String errorMessage;

  @Nullable public final Throwable cause;


  public CertResult(boolean isSuccess, @Nullable String errorMessage, @Nullable Throwable cause) {
    this.isSuccess = isSuccess;
    this.errorMessage = errorMessage;
    this.cause = cause;
  }

  public static CertResult success() {
    return SUCCESS;
  }

  public static CertResult failure(String errorMessage) {
    return new CertResult(false /* isSuccess */, errorMessage, null /* cause */);
  }

  public static CertResult failureWithCause(String errorMessage, Throwable cause) {
    return new CertResult(false /* isSuccess */, errorMessage, cause);
  }

  @Nullable
  public String getErrorMessage() {
    return this.errorMessage;
  }

  public final void logDetails() {
    // Level 3 is Log.DEBUG, the level used by the Log.d calls below; successes are never logged.
    if (isSuccess || !Log.isLoggable("GoogleCertificatesRslt", 3)) {
      // Nothing to log
      return;
    }

    if (this.cause != null) {
      Log.d("GoogleCertificatesRslt", this.getErrorMessage(), this.cause);
    } else {
      Log.d("GoogleCertificatesRslt", this.getErrorMessage());
    }
  }
}
