package app.certificate;

import android.content.Intent;
import android.security.KeyChain;
import android.view.View;

import com.ixroria.certificateviewer.certviewer.CertificateViewerActivity;

/** Click listener of the two cards: code 0 chooses from the key chain, 1 imports a file. */
public final class ClickHandler implements View.OnClickListener {

  private final CertificateViewerActivity activity;
  private final int code;

  public ClickHandler(CertificateViewerActivity activity, int code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public void onClick(View view) {
    if (code == 0) {
      // The system's chooser hands the chosen alias to activity.alias.
      KeyChain.choosePrivateKeyAlias(activity, activity, null, null, null, -1, null);
    } else {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("*/*");
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      activity.importCertLauncher.launch(intent);
    }
  }
}
