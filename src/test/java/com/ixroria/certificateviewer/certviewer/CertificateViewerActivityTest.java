/*
 * Drives the whole certificate viewer screen under Robolectric. Each test starts a fresh activity,
 * clicks a card, answers the resulting request (the key chain chooser's binder callback, or a file
 * pick result), then idles the main looper and checks which views are shown. assertChainShown
 * expects the two-certificate chain from TestCertificates with the given alias, and
 * assertCardsShown expects the starting state.
 */
package com.ixroria.certificateviewer.certviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.security.IKeyChainAliasCallback;
import android.security.KeyChain;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.certificateviewer.R;
import com.ixroria.certificateviewer.app.AppApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.certificate.TestCertificates;
import databinding.CertificateViewerBinding;
import keychain.KeyChainServiceStub;

@RunWith(RobolectricTestRunner.class)
public class CertificateViewerActivityTest {

  /**
   * setup takes the activity through create, start and resume, so the binding and menu exist
   * before any test runs.
   */
  private final CertificateViewerActivity activity =
      Robolectric.buildActivity(CertificateViewerActivity.class).setup().get();
  private final CertificateViewerBinding binding = activity.binding;

  @Test
  public void launchShowsTheCards() {
    // The application object that Robolectric creates is expected to be the one held in
    // AppApplication.instance.
    assertSame(RuntimeEnvironment.getApplication(), AppApplication.instance);
    assertEquals(activity.getString(R.string.cert_viewer_title),
        binding.tbCertViewerToolbar.getTitle().toString());
    assertEquals(View.VISIBLE, binding.mcvCertViewerChooseCertFromStore.getVisibility());
    assertEquals(View.VISIBLE, binding.mcvCertViewerImportCert.getVisibility());
    assertCardsShown();
  }

  @Test
  public void choosingFromTheKeyChainShowsTheChain() throws Exception {
    // Puts TestCertificates' chain in the stub key chain under the alias "mine".
    KeyChainServiceStub.install(RuntimeEnvironment.getApplication(), "mine", TestCertificates.chain());
    chooseAlias("mine");
    assertChainShown("mine");
  }

  @Test
  public void choosingAnAliasTheKeyChainLacksChangesNothing() throws Exception {
    KeyChainServiceStub.install(RuntimeEnvironment.getApplication(), "mine", TestCertificates.chain());
    // "other" is not in the stub key chain, so the lookup finds nothing and the cards must stay
    // shown.
    chooseAlias("other");
    assertCardsShown();
  }

  @Test
  public void importShowsTheFilesCertificates() throws Exception {
    File file = importFile(TestCertificates.pem(TestCertificates.chain()), Activity.RESULT_OK);
    // An imported chain takes the picked Uri's last path segment as its alias, which for a file
    // Uri is the file name.
    assertChainShown(file.getName());
  }

  @Test
  public void importOfNoCertificateOrACancelledPickChangesNothing() throws Exception {
    // Text that is not a certificate makes parsing fail and is ignored; a cancelled pick is
    // ignored before the file is read.
    importFile("no certificate", Activity.RESULT_OK);
    importFile(TestCertificates.pem(TestCertificates.chain()), Activity.RESULT_CANCELED);
    assertCardsShown();
  }

  @Test
  public void clearAllShowsTheCardsAgain() throws Exception {
    importFile(TestCertificates.pem(TestCertificates.chain()), Activity.RESULT_OK);
    // Runs the toolbar's clear-all item as a tap would.
    binding.tbCertViewerToolbar.getMenu().performIdentifierAction(R.id.action_clear_all, 0);
    assertCardsShown();
  }

  /** Clicks the choose card and answers the system's chooser from another thread, as it does. */
  private void chooseAlias(String alias) throws Exception {
    binding.mcvCertViewerChooseCertFromStore.performClick();
    // The click calls KeyChain.choosePrivateKeyAlias, which starts the system chooser activity
    // that Robolectric records here.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
    // The chooser's extras carry the binder that receives the chosen alias.
    IKeyChainAliasCallback callback = IKeyChainAliasCallback.Stub.asInterface(
        chooser.getExtras().getBinder(KeyChain.EXTRA_RESPONSE));
    // get waits until the callback has returned, so its work is done before the looper is idled.
    Executors.newSingleThreadExecutor().submit(() -> {
      callback.alias(alias);
      return null;
    }).get();
    // Runs whatever the callback posted to the main thread, so the views have changed before any
    // assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Clicks the import card and answers the pick with a file holding content. */
  private File importFile(String content, int resultCode) throws Exception {
    // A real temporary file, so a content resolver can open the file Uri.
    File file = File.createTempFile("certs", ".pem");
    file.deleteOnExit();
    Files.writeString(file.toPath(), content);
    binding.mcvCertViewerImportCert.performClick();
    // The import card starts the pick through an activity result launcher, which Robolectric
    // records as started for result.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    // Delivers the result with the file's Uri, which reaches ActivityResultHandler; only RESULT_OK
    // with a Uri is read.
    shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(file)));
    shadowOf(Looper.getMainLooper()).idle();
    return file;
  }

  private void assertChainShown(String alias) {
    assertEquals(View.GONE, binding.llCertViewerMainContainer.getVisibility());
    assertEquals(View.VISIBLE, binding.tlCertViewerCertificateName.getVisibility());
    assertEquals(View.VISIBLE, binding.vpCertViewerCertificateDetails.getVisibility());
    assertTrue(activity.clearAllMenuItem.isVisible());
    // One tab per certificate, named by the short common name: the leaf first, then the CA.
    assertEquals(2, binding.tlCertViewerCertificateName.getTabCount());
    assertEquals("Leaf", binding.tlCertViewerCertificateName.getTabAt(0).getText());
    assertEquals("Example CA", binding.tlCertViewerCertificateName.getTabAt(1).getText());
    // ViewPager2 keeps its pages in an internal RecyclerView, its first child, and page 0's item
    // view is the adapter's TextView.
    RecyclerView pages = (RecyclerView) binding.vpCertViewerCertificateDetails.getChildAt(0);
    String page = ((TextView) pages.findViewHolderForAdapterPosition(0).itemView).getText().toString();
    // Each field shows as its label, a colon, a newline and the value, so these substrings check
    // the common name, the alias and the issuer set by ShowCertificateChain.
    assertTrue(page, page.contains("Common name:\nLeaf, Inc") && page.contains("Alias:\n" + alias)
        && page.contains("Issuer:\nCN=Example CA"));
  }

  private void assertCardsShown() {
    assertEquals(View.VISIBLE, binding.llCertViewerMainContainer.getVisibility());
    assertEquals(View.GONE, binding.tlCertViewerCertificateName.getVisibility());
    assertEquals(View.GONE, binding.vpCertViewerCertificateDetails.getVisibility());
    // The clear-all item is hidden while the cards are shown.
    assertFalse(activity.clearAllMenuItem.isVisible());
  }
}
