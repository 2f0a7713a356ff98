/*
 * Holds a package name and its test and production certificate lists, built by
 * CertConfigBuilder.build() after it checks them; the constructor stores those three values.
 */
package play.services.verify;

import com.google.android.gms.common.zzy;
import com.google.android.gms.internal.common.zzag;

public final class CertConfig {
  /**
   * The package name.
   */
  public final String packageName;
  public final zzag<byte[]> testCerts;
  public final zzag<byte[]> prodCerts;

  public CertConfig(String packageName, long minStampedVersion, zzag<byte[]> testCerts, zzag<byte[]> prodCerts, zzy marker) {
    this.packageName = packageName;
    this.testCerts = testCerts;
    this.prodCerts = prodCerts;
  }
}
