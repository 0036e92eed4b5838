/*
 * Keeps a static reference to the application object, set when the platform constructs it.
 */
package com.ixroria.certificateviewer.app;

import android.app.Application;

public final class AppApplication extends Application {

  public static AppApplication instance;

  public AppApplication() {
    super();
    instance = this;
  }
}
