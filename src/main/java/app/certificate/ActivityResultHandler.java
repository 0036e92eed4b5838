package app.certificate;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixroria.certificateviewer.certviewer.CertificateViewerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Shows the X.509 certificates (DER, PEM or PKCS#7) of the file that a launcher's request picked.
 * Both requests (code 0 and 1) answer with a file Uri, so they are handled alike.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

  private final CertificateViewerActivity activity;

  public ActivityResultHandler(CertificateViewerActivity activity, int code) {
    this.activity = activity;
  }

  @Override
  public void onActivityResult(ActivityResult result) {
    Uri uri = result.getData() == null ? null : result.getData().getData();
    if (result.getResultCode() != Activity.RESULT_OK || uri == null) {
      return;
    }
    Collection<? extends Certificate> certificates;
    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
      certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
    } catch (IOException | CertificateException e) {
      // An unreadable file or one that is not a certificate is ignored, as a failed key chain
      // lookup is.
      return;
    }
    if (!certificates.isEmpty()) {
      new ShowCertificateChain(activity, certificates.toArray(new X509Certificate[0]),
          uri.getLastPathSegment()).run();
    }
  }
}
