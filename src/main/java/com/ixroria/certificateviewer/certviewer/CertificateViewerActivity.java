/*
 * A screen that lets the user pick a certificate alias through KeyChain and then shows that
 * certificate's chain. onCreate inflates the layout, checks each required child view in turn and
 * wraps them in a binding. It then installs the toolbar and attaches click handlers to the two
 * cards. Two activity-result launchers are registered when the object is built, each with its own
 * result handler instance. When KeyChain reports an alias, the chain is read in the callback and
 * displaying it is posted to the main looper. The clear-all menu item hides the tabs and pager and
 * shows the card container again.
 */
package com.ixroria.certificateviewer.certviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.ixroria.certificateviewer.R;
import com.ixroria.certificateviewer.app.AppApplication;

import java.security.cert.X509Certificate;

import app.certificate.ActivityResultHandler;
import app.certificate.ClickHandler;
import app.certificate.ShowCertificateChain;
import databinding.CertificateViewerBinding;

public final class CertificateViewerActivity extends AppCompatActivity
    implements KeyChainAliasCallback {

  /**
   * Set in onCreate and read by onOptionsItemSelected, so it is null until onCreate has finished.
   */
  public CertificateViewerBinding binding;
  /**
   * Set when the options menu is created; the clear-all branch hides this item after it returns to
   * the card view.
   */
  public MenuItem clearAllMenuItem;

  /**
   * Registration happens in a field initializer, which runs at construction, so it is done before
   * the activity starts, as the result API requires. Both launchers use the same handler class and
   * differ only in the integer passed with the activity.
   */
  public final ActivityResultLauncher<Intent> chooseCertLauncher =
      registerForActivityResult(new StartActivityForResult(), new ActivityResultHandler(this, 0));
  public final ActivityResultLauncher<Intent> importCertLauncher =
      registerForActivityResult(new StartActivityForResult(), new ActivityResultHandler(this, 1));

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so that views created afterwards pick it up.
    setTheme(R.style.Theme_App_DayNight);
    super.onCreate(savedInstanceState);

    // Inflated with no parent; the root is later cast to RelativeLayout and passed to
    // setContentView.
    View view = getLayoutInflater().inflate(R.layout.activity_certificate_viewer, null, false);
    // Id of the view reported when a lookup below fails
    int missingId = R.id.apl_cert_viewer;
    // Each step stores its id in missingId before the lookup, so the exception names the first
    // view that was absent; a layout without the app bar reports apl_cert_viewer.
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(view, R.id.apl_cert_viewer);
    if (appBarLayout != null) {
      missingId = R.id.cl_cert_viewer_detail_container;
      CoordinatorLayout detailContainer =
          ViewBindings.findChildViewById(view, R.id.cl_cert_viewer_detail_container);
      if (detailContainer != null) {
        missingId = R.id.ll_cert_viewer_main_container;
        LinearLayout mainContainer =
            ViewBindings.findChildViewById(view, R.id.ll_cert_viewer_main_container);
        if (mainContainer != null) {
          missingId = R.id.mcv_cert_viewer_choose_cert_from_store;
          MaterialCardView chooseCertCard =
              ViewBindings.findChildViewById(view, R.id.mcv_cert_viewer_choose_cert_from_store);
          if (chooseCertCard != null) {
            missingId = R.id.mcv_cert_viewer_import_cert;
            MaterialCardView importCertCard =
                ViewBindings.findChildViewById(view, R.id.mcv_cert_viewer_import_cert);
            if (importCertCard != null) {
              missingId = R.id.tb_cert_viewer_toolbar;
              Toolbar toolbarView = ViewBindings.findChildViewById(view, R.id.tb_cert_viewer_toolbar);
              if (toolbarView != null) {
                missingId = R.id.tl_cert_viewer_certificate_name;
                TabLayout certificateNameTabs =
                    ViewBindings.findChildViewById(view, R.id.tl_cert_viewer_certificate_name);
                if (certificateNameTabs != null) {
                  missingId = R.id.vp_cert_viewer_certificate_details;
                  ViewPager2 certificateDetailsPager =
                      ViewBindings.findChildViewById(view, R.id.vp_cert_viewer_certificate_details);
                  if (certificateDetailsPager != null) {
                    // All eight children were found; the cast throws ClassCastException if the
                    // layout root is not a RelativeLayout.
                    RelativeLayout root = (RelativeLayout) view;
                    CertificateViewerBinding binding = new CertificateViewerBinding(root, appBarLayout,
                        detailContainer, mainContainer, chooseCertCard, importCertCard, toolbarView,
                        certificateNameTabs, certificateDetailsPager);
                    this.binding = binding;
                    setContentView(root);

                    Toolbar toolbar = binding.tbCertViewerToolbar;
                    // The toolbar must become the support action bar before getSupportActionBar is
                    // called; the title is set only when an action bar exists.
                    getDelegate().setSupportActionBar(toolbar);
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                      actionBar.setTitle(getString(R.string.cert_viewer_title));
                    }

                    // Each card gets its own ClickHandler instance, told apart by the integer 0 or
                    // 1.
                    binding.mcvCertViewerChooseCertFromStore.setOnClickListener(
                        new ClickHandler(this, 0));
                    binding.mcvCertViewerImportCert.setOnClickListener(
                        new ClickHandler(this, 1));
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when one of the lookups above returned null.
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_cert_viewer, menu);

    MenuItem clearAllMenuItem = menu.findItem(R.id.action_clear_all);
    this.clearAllMenuItem = clearAllMenuItem;

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean select;

    // Other menu items fall through to the superclass implementation.
    if (item.getItemId() == R.id.action_clear_all) {
      binding.tlCertViewerCertificateName.setVisibility(View.GONE);
      binding.vpCertViewerCertificateDetails.setVisibility(View.GONE);
      binding.llCertViewerMainContainer.setVisibility(View.VISIBLE);
      clearAllMenuItem.setVisible(false);
      select = true;
    } else {
      select = super.onOptionsItemSelected(item);
    }
    return select;
  }

  @Override
  public void alias(String alias) {
    // KeyChain passes null when no alias was chosen, and then nothing happens.
    if (alias != null) {
      X509Certificate[] certChain;
      try {
        // KeyChain invokes this callback off the main thread, where the blocking
        // getCertificateChain call is allowed. The application instance serves as the context.
        certChain = KeyChain.getCertificateChain(AppApplication.instance, alias);
      } catch (KeyChainException | InterruptedException e) {
        certChain = null;
      }

      // A null or empty chain is ignored. Otherwise the display work is posted to the main looper,
      // because views may only be touched on the UI thread.
      if (certChain != null && certChain.length != 0) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowCertificateChain(this, certChain, alias));
      }
    }
  }
}
