/*
 * Lists the two certificate wrappers from CertConstants in a fixed order, the first before the
 * second.
 */
package play.services.verify;

import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class KnownCertificates {
    public static final BytesWrapper[] certificates = new BytesWrapper[]{CertConstants.firstCertificate, CertConstants.secondCertificate};
}
