// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the default track selector and the constraints it selects under.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

  /** Constraints on the selected tracks. */
  public static final class Parameters {

    /** Integer.MAX_VALUE when unconstrained. */
    public final int maxVideoWidth;
    public final int maxVideoHeight;

    private Parameters(int maxVideoWidth, int maxVideoHeight) {
      this.maxVideoWidth = maxVideoWidth;
      this.maxVideoHeight = maxVideoHeight;
    }

    public ParametersBuilder buildUpon() {
      return new ParametersBuilder(maxVideoWidth, maxVideoHeight);
    }
  }

  public static final class ParametersBuilder {

    private int maxVideoWidth;
    private int maxVideoHeight;

    private ParametersBuilder(int maxVideoWidth, int maxVideoHeight) {
      this.maxVideoWidth = maxVideoWidth;
      this.maxVideoHeight = maxVideoHeight;
    }

    /** Limits video to standard definition: at most 1279 x 719. */
    public ParametersBuilder setMaxVideoSizeSd() {
      maxVideoWidth = 1279;
      maxVideoHeight = 719;
      return this;
    }

    public ParametersBuilder clearVideoSizeConstraints() {
      maxVideoWidth = Integer.MAX_VALUE;
      maxVideoHeight = Integer.MAX_VALUE;
      return this;
    }

    public Parameters build() {
      return new Parameters(maxVideoWidth, maxVideoHeight);
    }
  }

  private Parameters parameters = new Parameters(Integer.MAX_VALUE, Integer.MAX_VALUE);

  /**
   * The factory is ignored; this stub only stores parameters and never selects tracks.
   */
  public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
  }

  public Parameters getParameters() {
    return parameters;
  }

  public void setParameters(Parameters parameters) {
    this.parameters = parameters;
  }
}
