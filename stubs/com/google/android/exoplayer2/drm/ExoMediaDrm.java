// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a DRM scheme's media drm.
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {

  void release();

  /** A license request: its data goes to the license server. */
  final class KeyRequest {

    private final byte[] data;

    public KeyRequest(byte[] data) {
      this.data = data;
    }

    public byte[] getData() {
      return data;
    }
  }

  /** A provisioning request: its data goes to the provisioning server at the default URL. */
  final class ProvisionRequest {

    private final byte[] data;
    private final String defaultUrl;

    public ProvisionRequest(byte[] data, String defaultUrl) {
      this.data = data;
      this.defaultUrl = defaultUrl;
    }

    public byte[] getData() {
      return data;
    }

    public String getDefaultUrl() {
      return defaultUrl;
    }
  }
}
