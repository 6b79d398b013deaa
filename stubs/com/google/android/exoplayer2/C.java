// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): constants shared by the player classes.
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

  /** Marks an unknown or unset time, e.g. the duration of a stream the player has not measured. */
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  /** UUID of the Widevine DRM scheme. */
  public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

  private C() {
  }
}
