/*
 * Turns a certificate array into the details screen. For each certificate it builds a
 * CertificateInfo with CertificateDetailsBuilder, then sets the alias, issuer and type itself. The
 * list goes to a new CertificateDetailsAdapter on the pager, and a TabLayoutMediator ties one tab
 * to each page. Last, it hides the card container, shows the tabs and pager, and reveals the
 * clear-all menu item when there is one. It touches views, so it must run on the main thread.
 */
package app.certificate;

import android.view.View;

import com.google.android.material.tabs.TabLayoutMediator;
import com.ixroria.certificateviewer.certviewer.CertificateViewerActivity;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import databinding.CertificateViewerBinding;
import model.CertificateInfo;

/** Shows a certificate chain on the main thread: one tab and one details page per certificate. */
public final class ShowCertificateChain implements Runnable {

  private final CertificateViewerActivity activity;
  private final X509Certificate[] chain;
  /**
   * The same alias is written into every certificate of the chain: the key chain alias, or the
   * file name on import.
   */
  private final String alias;

  public ShowCertificateChain(CertificateViewerActivity activity, X509Certificate[] chain,
      String alias) {
    this.activity = activity;
    this.chain = chain;
    this.alias = alias;
  }

  @Override
  public void run() {
    List<CertificateInfo> infos = new ArrayList<>();
    // The array order sets the order of tabs and pages; the tests pass the leaf first.
    for (X509Certificate certificate : chain) {
      CertificateInfo info = CertificateDetailsBuilder.buildDetails(activity, certificate);
      info.setAlias(alias);
      info.setIssuerPrincipal(certificate.getIssuerX500Principal().toString());
      info.setType(certificate.getType());
      infos.add(info);
    }

    CertificateViewerBinding binding = activity.binding;
    // A new adapter replaces any chain shown before, so a second run leaves no pages from the
    // first.
    binding.vpCertViewerCertificateDetails.setAdapter(new CertificateDetailsAdapter(infos));
    // attach makes one tab per adapter item and keeps the selected tab and the current page in
    // step.
    new TabLayoutMediator(binding.tlCertViewerCertificateName, binding.vpCertViewerCertificateDetails,
        (tab, position) -> {
          CertificateInfo info = infos.get(position);
          // Falls back to the short organization when there is no short common name; when both are
          // null, the tab has no text.
          tab.setText(info.getCommonNameShort() != null
              ? info.getCommonNameShort() : info.getOrganizationShort());
        }).attach();

    binding.llCertViewerMainContainer.setVisibility(View.GONE);
    binding.tlCertViewerCertificateName.setVisibility(View.VISIBLE);
    binding.vpCertViewerCertificateDetails.setVisibility(View.VISIBLE);
    // The menu item can be null, and then only the views change.
    if (activity.clearAllMenuItem != null) {
      activity.clearAllMenuItem.setVisible(true);
    }
  }
}
