/*
 * Stand-in for Android's system key chain service (com.android.keychain.KeyChainService), which
 * Robolectric does not provide. It is not the real service: it holds one alias and its chain, and
 * makes KeyChain.getCertificateChain find and bind it as the system service.
 */
package keychain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Process;
import android.os.UserManager;
import android.security.IKeyChainService;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;

import org.robolectric.shadows.ShadowUserManager;

public final class KeyChainServiceStub {

  private KeyChainServiceStub() {}

  /**
   * Serves chain under alias: getCertificate gives the first certificate's encoding,
   * getCaCertificates the others' encodings, concatenated. Another alias gets null.
   */
  public static void install(Application application, String alias, X509Certificate... chain)
      throws Exception {
    byte[] certificate = chain[0].getEncoded();
    ByteArrayOutputStream caCertificates = new ByteArrayOutputStream();
    for (int i = 1; i < chain.length; i++) {
      caCertificates.write(chain[i].getEncoded());
    }
    IKeyChainService service = new IKeyChainService.Default() {
      @Override
      public byte[] getCertificate(String requested) {
        return alias.equals(requested) ? certificate : null;
      }

      @Override
      public byte[] getCaCertificates(String requested) {
        return alias.equals(requested) ? caCertificates.toByteArray() : null;
      }
    };
    Binder binder = new Binder();
    binder.attachInterface(service, IKeyChainService.class.getName());

    ComponentName component =
        new ComponentName("com.android.keychain", "com.android.keychain.KeyChainService");
    ResolveInfo resolveInfo = new ResolveInfo();
    resolveInfo.serviceInfo = new ServiceInfo();
    resolveInfo.serviceInfo.packageName = component.getPackageName();
    resolveInfo.serviceInfo.name = component.getClassName();
    resolveInfo.serviceInfo.applicationInfo = new ApplicationInfo();
    resolveInfo.serviceInfo.applicationInfo.packageName = component.getPackageName();
    resolveInfo.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
    shadowOf(application.getPackageManager())
        .addResolveInfoForIntent(new Intent(IKeyChainService.class.getName()), resolveInfo);
    shadowOf(application.getSystemService(UserManager.class)).setUserState(
        Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
    shadowOf(application).setComponentNameAndServiceForBindService(component, binder);
    shadowOf(application).setBindServiceCallsOnServiceConnectedDirectly(true);
  }
}
