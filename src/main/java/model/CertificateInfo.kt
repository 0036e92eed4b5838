package model

/** Display fields of one certificate; CertificateDetailsBuilder fills them, null where none applies. */
data class CertificateInfo(
    var commonName: String?,
    var commonNameShort: String?,
    var organization: String?,
    var organizationShort: String?,
    var organizationalUnit: String?,
    var organizationalUnitShort: String?,
    var subjectPrincipal: String?,
    var serialNumber: String?,
    var certDigest: String?,
    var keySize: String?,
    var modulus: String?,
    var exponent: String?,
    var publicKeyAlgorithm: String?,
    var keyUsage: String?,
    var notBefore: String?,
    var notAfter: String?,
    var sha256: String?,
    var sha1: String?,
    var version: String?,
    var sigAlgName: String?,
    var signature: String?,
    var alias: String?,
    var issuerPrincipal: String?,
    var type: String?
)
