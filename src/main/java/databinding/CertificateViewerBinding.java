/*
 * Holds one final reference per view of the certificate viewer screen, set once by the constructor
 * and never reassigned. Other code reaches the views through activity.binding.
 * ShowCertificateChain switches llCertViewerMainContainer, tlCertViewerCertificateName and
 * vpCertViewerCertificateDetails between hidden and shown, and the tests click the two cards and
 * read the toolbar title.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

/** The views of activity_certificate_viewer, named after their ids. */
public final class CertificateViewerBinding {

  public final RelativeLayout root;
  public final AppBarLayout aplCertViewer;
  public final CoordinatorLayout clCertViewerDetailContainer;
  /**
   * Holds the two cards; it is GONE while a chain is shown and VISIBLE otherwise.
   */
  public final LinearLayout llCertViewerMainContainer;
  /**
   * Clicking it opens the key chain chooser.
   */
  public final MaterialCardView mcvCertViewerChooseCertFromStore;
  /**
   * Clicking it opens a file pick.
   */
  public final MaterialCardView mcvCertViewerImportCert;
  public final Toolbar tbCertViewerToolbar;
  /**
   * Holds one tab per shown certificate and is GONE while the cards are shown.
   */
  public final TabLayout tlCertViewerCertificateName;
  /**
   * Holds one details page per shown certificate; its first child is the pager's internal
   * RecyclerView.
   */
  public final ViewPager2 vpCertViewerCertificateDetails;

  public CertificateViewerBinding(RelativeLayout root, AppBarLayout aplCertViewer,
      CoordinatorLayout clCertViewerDetailContainer, LinearLayout llCertViewerMainContainer,
      MaterialCardView mcvCertViewerChooseCertFromStore, MaterialCardView mcvCertViewerImportCert,
      Toolbar tbCertViewerToolbar, TabLayout tlCertViewerCertificateName,
      ViewPager2 vpCertViewerCertificateDetails) {
    // Each argument is stored as given, with no null check.
    this.root = root;
    this.aplCertViewer = aplCertViewer;
    this.clCertViewerDetailContainer = clCertViewerDetailContainer;
    this.llCertViewerMainContainer = llCertViewerMainContainer;
    this.mcvCertViewerChooseCertFromStore = mcvCertViewerChooseCertFromStore;
    this.mcvCertViewerImportCert = mcvCertViewerImportCert;
    this.tbCertViewerToolbar = tbCertViewerToolbar;
    this.tlCertViewerCertificateName = tlCertViewerCertificateName;
    this.vpCertViewerCertificateDetails = vpCertViewerCertificateDetails;
  }
}
