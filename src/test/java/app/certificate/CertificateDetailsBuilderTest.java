/*
 * Checks CertificateDetailsBuilder against freshly generated certificates. Each test makes a key
 * pair, signs a certificate with TestCertificates, builds its CertificateInfo, and compares the
 * fields with values taken from the key, from the certificate itself, or from string resources.
 * Robolectric supplies the Context used for those resources.
 */
package app.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixroria.certificateviewer.R;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.CertificateInfo;

@RunWith(RobolectricTestRunner.class)
public class CertificateDetailsBuilderTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Issuer and subject are the same name and the same key, so the certificate is self-signed;
   * every such certificate has serial 0x1A2B3C.
   */
  private static X509Certificate selfSigned(KeyPair keys, String subject, Integer keyUsage)
      throws Exception {
    return TestCertificates.certificate(subject, keys.getPublic(), subject, keys.getPrivate(),
        new BigInteger("1a2b3c", 16), keyUsage);
  }

  @Test
  public void rsaCertificate() throws Exception {
    KeyPair keys = TestCertificates.keyPair("RSA", 2048);
    // The doubled backslash reaches X500Name as an escaped comma, so "Foo, Inc" is one
    // organization value; the two OU attributes give two unit values.
    X509Certificate certificate = selfSigned(keys, "C=US,O=Foo\\, Inc,OU=Web,OU=Mail,CN=Host", null);
    CertificateInfo info = CertificateDetailsBuilder.buildDetails(context, certificate);

    assertEquals("Host", info.getCommonName());
    assertEquals("Host", info.getCommonNameShort());
    // The full organization keeps the escaped comma's text, and the next assertion expects the
    // short form to be "Foo".
    assertEquals("Foo, Inc", info.getOrganization());
    assertEquals("Foo", info.getOrganizationShort());
    // Multiple unit values are joined by ", " in subject order, and the short form takes only the
    // first.
    assertEquals("Web, Mail", info.getOrganizationalUnit());
    assertEquals("Web", info.getOrganizationalUnitShort());
    assertEquals("C=US,O=Foo\\, Inc,OU=Web,OU=Mail,CN=Host", info.getSubjectPrincipal());
    // The serial is shown as uppercase hex bytes joined by colons: 0x1A2B3C gives "1A:2B:3C".
    assertEquals("1A:2B:3C", info.getSerialNumber());
    assertEquals("2048", info.getKeySize());
    assertEquals(((RSAPublicKey) keys.getPublic()).getModulus().toString(), info.getModulus());
    // 65537 is the public exponent that the platform's RSA generator uses by default.
    assertEquals("65537", info.getExponent());
    assertEquals("RSA", info.getPublicKeyAlgorithm());
    assertEquals(certificate.getNotBefore().toString(), info.getNotBefore());
    assertEquals(certificate.getNotAfter().toString(), info.getNotAfter());
    // The certificate builder makes v3 certificates, so the version is "3".
    assertEquals("3", info.getVersion());
    assertEquals("SHA256withRSA", info.getSigAlgName());
    // The signature is expected as lowercase hex without separators, unlike the fingerprints.
    assertEquals(HexFormat.of().formatHex(certificate.getSignature()), info.getSignature());
  }

  @Test
  public void serialAndSignatureShowEveryByte() throws Exception {
    KeyPair keys = TestCertificates.keyPair("RSA", 2048);
    X509Certificate certificate;
    int i = 0;
    // Each pass signs a different subject, so the signature bytes change; the loop stops once the
    // first byte is negative, which means 0x80 or more as a signed byte.
    do { // about half of all signatures begin with a byte of 0x80 or more
      certificate = TestCertificates.certificate("CN=" + i, keys.getPublic(), "CN=" + i++,
          keys.getPrivate(), new BigInteger("0a1b2c", 16), null);
    } while (certificate.getSignature()[0] >= 0);
    CertificateInfo info = CertificateDetailsBuilder.buildDetails(context, certificate);

    // The serial begins with 0x0A, so this checks that the leading zero digit is kept.
    assertEquals("0A:1B:2C", info.getSerialNumber());
    assertEquals(HexFormat.of().formatHex(certificate.getSignature()), info.getSignature());
  }

  @Test
  public void ecCertificate() throws Exception {
    X509Certificate certificate = selfSigned(TestCertificates.keyPair("EC", 256), "CN=Ec", null);
    CertificateInfo info = CertificateDetailsBuilder.buildDetails(context, certificate);

    // An EC key gets a resource string rather than the algorithm name, and has no modulus or
    // exponent.
    assertEquals(context.getString(R.string.cert_details_elliptic_curve), info.getPublicKeyAlgorithm());
    assertEquals("256", info.getKeySize());
    assertNull(info.getModulus());
    assertNull(info.getExponent());
  }

  @Test
  public void keyUsageListsTheSetBitsInOrder() throws Exception {
    KeyPair keys = TestCertificates.keyPair("EC", 256);
    // The usages are listed in bit order, each followed by a newline, whatever order they were
    // OR-ed in.
    assertEquals("Digital Signature\nKey Cert Sign\n", CertificateDetailsBuilder.buildDetails(context,
        selfSigned(keys, "CN=A", KeyUsage.keyCertSign | KeyUsage.digitalSignature)).getKeyUsage());
    assertEquals("Non Repudiation\nDecipher Only\n", CertificateDetailsBuilder.buildDetails(context,
        selfSigned(keys, "CN=B", KeyUsage.decipherOnly | KeyUsage.nonRepudiation)).getKeyUsage());
    // A certificate without the key usage extension shows "- -".
    assertEquals("- -",
        CertificateDetailsBuilder.buildDetails(context, selfSigned(keys, "CN=C", null)).getKeyUsage());
  }

  @Test
  public void fingerprintsAreDigestsOfTheEncoding() throws Exception {
    X509Certificate certificate = selfSigned(TestCertificates.keyPair("EC", 256), "CN=Ec", null);
    CertificateInfo info = CertificateDetailsBuilder.buildDetails(context, certificate);

    assertEquals(fingerprint("SHA-256", certificate), info.getSha256());
    assertEquals(fingerprint("SHA-1", certificate), info.getSha1());
    assertEquals(fingerprint("MD5", certificate), info.getCertDigest());
  }

  /**
   * Formats the same way CertUtils.fingerprint does: uppercase hex pairs joined by colons.
   */
  private static String fingerprint(String algorithm, X509Certificate certificate) throws Exception {
    return HexFormat.ofDelimiter(":").withUpperCase()
        .formatHex(MessageDigest.getInstance(algorithm).digest(certificate.getEncoded()));
  }
}
