/*
 * Wraps CertUtils.fingerprint with MD5: uppercase hex pairs joined by colons.
 */
package digest

import certutil.CertUtils
import java.security.cert.X509Certificate

object CertDigestUtil {

    /** The certificate's MD5 fingerprint. */
    fun digest(certificate: X509Certificate): String = CertUtils.fingerprint(certificate, "MD5")
}
