/*
 * Collects a package name, a minimum stamped version and test and production certificate lists
 * through chained with-methods, then checks them in build() before creating a CertConfig. build()
 * rejects a missing package name, a negative version, and the case where both certificate lists
 * are empty. Each with-method returns the builder itself, so the calls can be chained in any order
 * before build().
 */
package play.services.verify;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.common.zzag;

import java.util.List;

/** Builder for {@link CertConfig}  */
public final class CertConfigBuilder {

  public String packageName;
  public long minStampedVersion;
  public zzag<byte[]> testCerts;
  public zzag<byte[]> prodCerts;

  /**
   * Creates empty builder
   */
  public CertConfigBuilder() {
    this.packageName = null;
    // -1 marks the version as not set, so build() fails until withMinStampedVersion supplies a
    // value of 0 or more.
    this.minStampedVersion = -1;
    this.testCerts = zzag.zzl();
    this.prodCerts = zzag.zzl();
  }

  public final CertConfigBuilder withProdCerts(List<byte[]> prodCerts) {
    // A null list fails here at once through checkNotNull, not later in build().
    Preconditions.checkNotNull(prodCerts);
    this.prodCerts = zzag.zzk(prodCerts);
    return this;
  }

  public final CertConfigBuilder withTestCerts(List<byte[]> testCerts) {
    Preconditions.checkNotNull(testCerts);
    this.testCerts = zzag.zzk(testCerts);
    return this;
  }


  /** Checks the collected values and creates the config. */
  public final CertConfig build() {
    if (this.packageName == null) {
      throw new IllegalStateException("packageName must be defined");
    }
    if (this.minStampedVersion < 0) {
      throw new IllegalStateException(
              (new StringBuilder(86)).append("minimumStampedVersionNumber must be greater than or equal to 0").toString());
    }
    // One non-empty list is enough; for example, production certs with no test certs pass this
    // check.
    if (this.testCerts.isEmpty() && this.prodCerts.isEmpty()) {
      throw new IllegalStateException("Either orderedTestCerts or orderedProdCerts must have at least one cert");
    }
    return new CertConfig(this.packageName, this.minStampedVersion, this.testCerts, this.prodCerts, null);
  }

  public final CertConfigBuilder withMinStampedVersion(long minimumStampedVersion) {
    this.minStampedVersion = minimumStampedVersion;
    return this;
  }

  public final CertConfigBuilder withPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

}
