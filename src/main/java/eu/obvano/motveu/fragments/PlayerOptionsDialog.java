/*
 * Shows a one-tap list of player options: the first two entries set the resize mode of the given
 * AspectRatioFrameLayout, and the last two change the parameters of the given
 * DefaultTrackSelector. newInstance passes the three objects straight into fields rather than into
 * arguments. The click handler reads them only when an item is picked. Each choice takes effect at
 * once, and the list closes after the tap.
 */
package eu.obvano.motveu.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.Arrays;

import pk.beesports.beesports.R;

/**
 * Picture and quality options. The quality options are offered only while a player exists.
 */
public class PlayerOptionsDialog extends DialogFragment {

    public static final String TAG = PlayerOptionsDialog.class.getSimpleName();

    /**
     * Its null check only decides how many items are listed; the handler itself never calls it.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private AspectRatioFrameLayout aspectRatioLayout;

    /**
     * player is null between the activity's onStop and onStart.
     */
    public static PlayerOptionsDialog newInstance(SimpleExoPlayer player, DefaultTrackSelector trackSelector, AspectRatioFrameLayout aspectRatioLayout) {
        PlayerOptionsDialog dialog = new PlayerOptionsDialog();
        dialog.player = player;
        dialog.trackSelector = trackSelector;
        dialog.aspectRatioLayout = aspectRatioLayout;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The array order must match the case numbers in the switch below: 0 fit, 1 zoom, 2 best
        // quality, 3 data saver.
        String[] options = {getString(R.string.label_fit), getString(R.string.label_zoom),
                getString(R.string.label_best_quality), getString(R.string.label_data_saver)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_options)
                .setItems(player != null ? options : Arrays.copyOf(options, 2), (dialog, which) -> {
                    switch (which) {
                        case 0:
                            aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            break;
                        case 1:
                            aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                            break;
                        case 2:
                            // buildUpon starts from the current parameters, so only the video size
                            // limits change; clearing them lets the selector choose tracks of any
                            // size.
                            trackSelector.setParameters(trackSelector.getParameters().buildUpon().clearVideoSizeConstraints().build());
                            break;
                        default:
                            // Any other index, which in practice is 3, caps video at standard
                            // definition to use less data.
                            trackSelector.setParameters(trackSelector.getParameters().buildUpon().setMaxVideoSizeSd().build());
                            break;
                    }
                })
                .create();
    }
}
