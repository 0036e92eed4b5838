/*
 * Makes the keys, certificates and PEM text the tests use. keyPair generates a fresh pair,
 * certificate signs a v3 certificate with a fixed validity window and an optional critical key
 * usage extension, chain builds a two-certificate chain from those, and pem encodes certificates
 * the way an imported file would hold them. Keys are random on each call, so signatures differ
 * from run to run.
 */
package app.certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Keys and certificates made for the tests. */
public final class TestCertificates {

  /**
   * For EC the size selects a curve with that many bits; for RSA it is the modulus length.
   */
  public static KeyPair keyPair(String algorithm, int size) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
    generator.initialize(size);
    return generator.generateKeyPair();
  }

  /** A certificate of subject's key, signed by issuerKey; keyUsage null leaves out the extension. */
  public static X509Certificate certificate(String subject, PublicKey key, String issuer,
      PrivateKey issuerKey, BigInteger serial, Integer keyUsage) throws Exception {
    // The validity bounds are fixed instants, so results do not depend on the clock.
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
        serial, new Date(1700000000000L), new Date(2000000000000L), new X500Name(subject), key);
    if (keyUsage != null) {
      // The extension is marked critical.
      builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
    }
    // Any issuer key that is not RSA is signed with ECDSA, which suits the EC keys the tests make.
    String algorithm = issuerKey.getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SHA256withECDSA";
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder(algorithm).build(issuerKey)));
  }

  /** A leaf "CN=Leaf, Inc,O=Example" signed by its CA "CN=Example CA": leaf first. */
  public static X509Certificate[] chain() throws Exception {
    // A new CA and leaf key on each call, so no two chains share keys.
    KeyPair ca = keyPair("RSA", 2048);
    KeyPair leaf = keyPair("RSA", 2048);
    // The leaf subject escapes its comma, so its common name is "Leaf, Inc"; the viewer test
    // expects the tab "Leaf" and the page text "Leaf, Inc".
    return new X509Certificate[] {
        certificate("CN=Leaf\\, Inc,O=Example", leaf.getPublic(), "CN=Example CA", ca.getPrivate(),
            BigInteger.valueOf(2), null),
        certificate("CN=Example CA", ca.getPublic(), "CN=Example CA", ca.getPrivate(),
            BigInteger.ONE, KeyUsage.keyCertSign)};
  }

  public static String pem(X509Certificate... certificates) throws Exception {
    StringBuilder pem = new StringBuilder();
    for (X509Certificate certificate : certificates) {
      // The MIME encoder wraps the base64 into lines of 76 characters, as PEM files usually do;
      // several certificates simply follow one another in one string.
      pem.append("-----BEGIN CERTIFICATE-----\n")
          .append(Base64.getMimeEncoder().encodeToString(certificate.getEncoded()))
          .append("\n-----END CERTIFICATE-----\n");
    }
    return pem.toString();
  }
}
