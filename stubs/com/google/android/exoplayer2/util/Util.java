// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): platform helpers.
package com.google.android.exoplayer2.util;

import android.os.Build;

public final class Util {

  /** The device's API level. */
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  private Util() {
  }
}
