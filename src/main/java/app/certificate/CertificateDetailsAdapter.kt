/*
 * Builds the pages of the certificate details pager, one per CertificateInfo in the list it is
 * given. onCreateViewHolder makes each page a padded TextView that scrolls on its own and fills
 * the pager. onBindViewHolder fills that TextView with a label and value block for each non-null
 * field of the certificate at that position.
 */
package app.certificate

import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.CertificateInfo

/** Pages of the details pager: one scrollable text per certificate, listing its non-null fields. */
class CertificateDetailsAdapter(private val infos: List<CertificateInfo>) :
    RecyclerView.Adapter<CertificateDetailsAdapter.PageHolder>() {

    /**
     * The TextView is both the holder's item view and its only content, so binding sets its text
     * without a view lookup.
     */
    class PageHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val text = TextView(parent.context)
        /**
         * ViewPager2 requires its pages to fill it, so both dimensions must stay MATCH_PARENT.
         */
        text.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        /**
         * Converts 16 dp to pixels, truncated: a density of 1.5 gives 24 px and a density of 2.0
         * gives 32 px.
         */
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        /**
         * Lets a long page scroll inside the TextView without a ScrollView around it.
         */
        text.movementMethod = ScrollingMovementMethod()
        return PageHolder(text)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val info = infos[position]
        // The list order sets the order on the page, and null values are dropped before joining,
        // so no label appears without a value; an empty string still shows. For example, with only
        // commonName "Host" and serialNumber "1A:2B:3C" set, the text is "Common
        // name:\nHost\n\nSerial number:\n1A:2B:3C".
        holder.text.text = listOf(
            "Common name" to info.commonName,
            "Common name (short)" to info.commonNameShort,
            "Organization" to info.organization,
            "Organization (short)" to info.organizationShort,
            "Organizational unit" to info.organizationalUnit,
            "Organizational unit (short)" to info.organizationalUnitShort,
            "Subject" to info.subjectPrincipal,
            "Serial number" to info.serialNumber,
            "MD5 fingerprint" to info.certDigest,
            "Key size" to info.keySize,
            "Modulus" to info.modulus,
            "Exponent" to info.exponent,
            "Public key algorithm" to info.publicKeyAlgorithm,
            "Key usage" to info.keyUsage,
            "Not before" to info.notBefore,
            "Not after" to info.notAfter,
            "SHA-256 fingerprint" to info.sha256,
            "SHA-1 fingerprint" to info.sha1,
            "Version" to info.version,
            "Signature algorithm" to info.sigAlgName,
            "Signature" to info.signature,
            "Alias" to info.alias,
            "Issuer" to info.issuerPrincipal,
            "Type" to info.type
        ).filter { it.second != null }.joinToString("\n\n") { "${it.first}:\n${it.second}" }
    }

    /**
     * The list is held as given, so the page count follows its size; an empty list gives no pages.
     */
    override fun getItemCount() = infos.size
}
