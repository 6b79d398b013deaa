// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a FrameLayout that sizes itself to the video's aspect ratio.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

  /** Fits the video inside the given bounds. */
  public static final int RESIZE_MODE_FIT = 0;
  /** Covers the bounds, cropping the video. */
  public static final int RESIZE_MODE_ZOOM = 4;

  private float videoAspectRatio;
  private int resizeMode = RESIZE_MODE_FIT;

  public AspectRatioFrameLayout(Context context) {
    this(context, null);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** width / height of the video; 0 or less while unknown. */
  public void setAspectRatio(float widthHeightRatio) {
    if (videoAspectRatio == widthHeightRatio) return;
    videoAspectRatio = widthHeightRatio;
    requestLayout();
  }

  public void setResizeMode(int resizeMode) {
    if (this.resizeMode == resizeMode) return;
    this.resizeMode = resizeMode;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    if (videoAspectRatio <= 0 || width == 0 || height == 0) return;

    boolean videoWider = videoAspectRatio > (float) width / height;
    // Any mode but RESIZE_MODE_FIT acts as zoom here; ExoPlayer's layout also has fixed-width,
    // fixed-height and fill modes.
    if ((resizeMode == RESIZE_MODE_FIT) == videoWider) {
      height = (int) (width / videoAspectRatio);
    } else {
      width = (int) (height * videoAspectRatio);
    }
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
