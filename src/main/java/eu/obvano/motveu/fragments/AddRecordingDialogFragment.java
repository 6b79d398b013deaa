/*
 * Shows a title, a message and Record and Cancel buttons, and sends both button clicks to one
 * listener. The listener is read when the dialog is built, so it has to be set before the dialog
 * is shown.
 */
package eu.obvano.motveu.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pk.beesports.beesports.R;

/**
 * Asks to confirm a new recording. The listener gets BUTTON_POSITIVE on confirm and
 * BUTTON_NEGATIVE on cancel.
 */
public class AddRecordingDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener listener;

    /**
     * Setting the listener after the dialog has been created does not affect buttons that already
     * exist.
     */
    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_add_recording)
                .setMessage(R.string.message_add_recording)
                .setPositiveButton(R.string.label_record, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
    }
}
