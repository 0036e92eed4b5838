package certutil

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.X500Name
import java.security.MessageDigest
import java.security.cert.X509Certificate

object CertUtils {

    /**
     * Values of the attribute oid in the certificate's subject: all of them joined by ", ", or only
     * the first when short is set. Null when the subject has none.
     */
    fun attributeValue(certificate: X509Certificate, oid: ASN1ObjectIdentifier, short: Boolean): String? {
        val values = X500Name.getInstance(certificate.subjectX500Principal.encoded).getRDNs(oid)
            .flatMap { it.typesAndValues.asList() }
            .filter { it.type == oid }
            .map { it.value.toString() }
        if (values.isEmpty()) return null
        return if (short) values[0] else values.joinToString(", ")
    }

    /**
     * Digest of the encoded certificate as uppercase hex pairs joined by ":". An unknown algorithm
     * or an encoding failure is thrown to the caller.
     */
    fun fingerprint(certificate: X509Certificate, algorithm: String): String =
        MessageDigest.getInstance(algorithm).digest(certificate.encoded)
            .joinToString(":") { String.format("%02X", it) }

    /** Throws NullPointerException when the certificate gave no signature. */
    fun checkSignature(signature: ByteArray?) {
        if (signature == null) throw NullPointerException("signature")
    }
}
