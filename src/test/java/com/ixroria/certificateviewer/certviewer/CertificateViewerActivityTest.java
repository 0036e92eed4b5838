package com.ixroria.certificateviewer.certviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.ixroria.certificateviewer.R;
import com.ixroria.certificateviewer.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import databinding.CertificateViewerBinding;

@RunWith(RobolectricTestRunner.class)
public class CertificateViewerActivityTest {

  private final CertificateViewerActivity activity =
      Robolectric.buildActivity(CertificateViewerActivity.class).setup().get();

  @Test
  public void launchShowsTheCards() {
    CertificateViewerBinding binding = activity.binding;
    assertSame(RuntimeEnvironment.getApplication(), AppApplication.instance);
    assertEquals(activity.getString(R.string.cert_viewer_title),
        binding.tbCertViewerToolbar.getTitle().toString());
    assertEquals(View.VISIBLE, binding.mcvCertViewerChooseCertFromStore.getVisibility());
    assertEquals(View.VISIBLE, binding.mcvCertViewerImportCert.getVisibility());
    assertEquals(View.GONE, binding.tlCertViewerCertificateName.getVisibility());
    assertEquals(View.GONE, binding.vpCertViewerCertificateDetails.getVisibility());
    assertFalse(activity.clearAllMenuItem.isVisible());
  }
}
