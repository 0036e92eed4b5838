package app.certificate

import android.content.Context
import certutil.CertUtils
import com.ixroria.certificateviewer.R
import digest.CertDigestUtil
import model.CertificateInfo
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.TBSCertificate
import org.bouncycastle.jce.X509Principal
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Locale

/**
 * Reads display fields from an X509Certificate into one CertificateInfo, and fills in only the
 * fields each key type or extension provides.
 */
object CertificateDetailsBuilder {

    @JvmStatic
    fun buildDetails(context: Context, certificate: X509Certificate): CertificateInfo {
        // All 24 fields start null, so a field with no matching branch below stays null.
        var certInfo = CertificateInfo(null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null)

        var cN: String? = null
        var oU: String? = null
        var o: String? = null
        val commonName = BCStyle.CN
        if (null != commonName)
        {
            val cn = CertUtils.attributeValue(certificate, commonName, false)
            certInfo.commonName = cn
            val cnShort = CertUtils.attributeValue(certificate, commonName, true)
            certInfo.commonNameShort = cnShort
            // Kept apart from certInfo so the comma trim further down can replace commonNameShort.
            cN = CertUtils.attributeValue(certificate, commonName, true)
        }

        val org = BCStyle.O
        if (null != org)
        {
            val organization = CertUtils.attributeValue(certificate, org, false)
            certInfo.organization = organization
            val organizationShort = CertUtils.attributeValue(certificate, org, true)
            certInfo.organizationShort = organizationShort
            o = CertUtils.attributeValue(certificate, org, true)
        }

        val orgUnit = BCStyle.OU
        if (null != orgUnit)
        {
            val organizationalUnit = CertUtils.attributeValue(certificate, orgUnit, false)
            certInfo.organizationalUnit = organizationalUnit
            val organizationalUnitShort = CertUtils.attributeValue(certificate, orgUnit, true)
            certInfo.organizationalUnitShort = organizationalUnitShort
            oU = CertUtils.attributeValue(certificate, orgUnit, true)
        }

        // Principal built from the name held in the parsed TBS certificate
        val subjectPrincipal = try {
            // An IOException from parsing the TBS bytes is rethrown as
            // CertificateEncodingException and leaves this method.
            val tbsCertificate = TBSCertificate.getInstance(ASN1Primitive.fromByteArray(certificate.getTBSCertificate()))
            X509Principal(X500Name.getInstance(tbsCertificate.subject))
        } catch (x: IOException) {
            throw CertificateEncodingException(x.toString())
        }
        certInfo.subjectPrincipal = subjectPrincipal.toString()

        var serialNo = certificate.getSerialNumber().toString(16)
        // Inserts a colon before each two-digit pair after the first, so "1a2b3c" becomes
        // "1a:2b:3c". toString(16) drops leading zeros, so an odd digit count gets one back first.
        if (serialNo.length % 2 == 1) serialNo = "0$serialNo"
        serialNo = serialNo.replace("(?<=..)(..)".toRegex(), ":$1")
        certInfo.serialNumber = serialNo.uppercase(Locale.US)

        // Only text up to the first comma is kept. For "Foo, Inc", commonNameShort becomes "Foo".
        // Without a comma the earlier short value stays.
        if (cN != null && cN.isNotEmpty() && cN.contains(","))
        {
            val shortName = cN.substring(0, cN.indexOf(','))
            certInfo.commonNameShort = shortName
        }
        if (o != null && o.isNotEmpty() && o.contains(","))
        {
            val shortName = o.substring(0, o.indexOf(','))
            certInfo.organizationShort = shortName
        }
        if (oU != null && oU.isNotEmpty() && oU.contains(","))
        {
            val shortName = oU.substring(0, oU.indexOf(','))
            certInfo.organizationalUnitShort = shortName
        }

        certInfo.certDigest = CertDigestUtil.digest(certificate)

        val keyAlg = certificate.publicKey.algorithm

        // The key size is the modulus bit length, such as 2048. Algorithms that are neither RSA
        // nor EC leave the key fields null.
        if (keyAlg.contains("RSA"))
        {
            val publicKey = certificate.publicKey
            val rsaPublicKey = publicKey as RSAPublicKey
            val modulus = rsaPublicKey.modulus
            val exponent = rsaPublicKey.publicExponent
            val size = rsaPublicKey.modulus.bitLength()
            certInfo.keySize = size.toString().uppercase(Locale.US)
            certInfo.modulus = modulus.toString()
            certInfo.exponent = String.format(Locale.getDefault(),
                "%d", exponent)
            certInfo.publicKeyAlgorithm = certificate.publicKey.algorithm

        } else {

            if (keyAlg.contains("EC"))
            {
                certInfo.publicKeyAlgorithm = context.getText(R.string.cert_details_elliptic_curve).toString()
                val publicKey = certificate.publicKey
                val eC = publicKey as ECPublicKey
                // The EC size is the field size of the curve in bits, for example 256 for a
                // 256-bit prime field.
                val size = eC.params.curve.field.fieldSize
                certInfo.keySize = size.toString().uppercase(Locale.US)
            }
        }

        //Set Key Usage
        val keyUsageBool = certificate.keyUsage
        // Indexes 0 to 8 follow the KeyUsage bit order of RFC 5280. getKeyUsage returns null when
        // the extension is absent, which leaves "- -".
        val sb = StringBuffer()
        var keyUsageStr =  "- -"
        if (keyUsageBool != null) {
            if (keyUsageBool[0]) {
                sb.append("Digital Signature\n")
            }
            if (keyUsageBool[1]) {
                sb.append("Non Repudiation\n")
            }
            if (keyUsageBool[2]) {
                sb.append("Key Encipherment\n")
            }
            if (keyUsageBool[3]) {
                sb.append("Data Encipherment\n")
            }
            if (keyUsageBool[4]) {
                sb.append("Key Agreement\n")
            }
            if (keyUsageBool[5]) {
                sb.append("Key Cert Sign\n")
            }
            if (keyUsageBool[6]) {
                sb.append("CRL Sign\n")
            }
            if (keyUsageBool[7]) {
                sb.append("Encipher Only\n")
            }
            if (keyUsageBool[8]) {
                sb.append("Decipher Only\n")
            }
            // Every entry ends in "\n". An extension with no bits set gives an empty string.
            keyUsageStr = sb.toString()
        }
        certInfo.keyUsage = keyUsageStr

        // Date.toString formats in the default time zone.
        certInfo.notBefore = certificate.notBefore.toString()
        certInfo.notAfter = certificate.notAfter.toString()

        // Either failure sets both fingerprints to the error text, even when SHA-256 succeeded
        // before SHA-1 failed.
        try {
            certInfo.sha256 = CertUtils.fingerprint(certificate, "SHA256")
            certInfo.sha1 = CertUtils.fingerprint(certificate, "SHA1")
        } catch (cee: CertificateEncodingException) {
            certInfo.sha256 = context.getString(R.string.cert_details_fingerprint_calc_error)
            certInfo.sha1 = context.getString(R.string.cert_details_fingerprint_calc_error)
        } catch (nsae: NoSuchAlgorithmException) {
            certInfo.sha256 = context.getString(R.string.cert_details_fingerprint_calc_error)
            certInfo.sha1 = context.getString(R.string.cert_details_fingerprint_calc_error)
        }

        certInfo.version = certificate.version.toString()
        certInfo.sigAlgName = certificate.sigAlgName
        val signature = certificate.signature
        // Every byte as two lowercase hex digits, leading zero bytes included.
        certInfo.signature = signature.joinToString("") { String.format("%02x", it) }

        CertUtils.checkSignature(signature)

        return certInfo
    }
}
