/*
 * Collects keypad digits in the pin buffer, and showPin draws that buffer onto the indicator views
 * and the label of the delete key. The PIN length is the number of indicator views, so the layout
 * decides how many digits are needed. ButterKnife.bind in onCreateView fills the view fields, so
 * showPin and the click handlers can only work after that. The host activity must implement
 * PinListener; the cast throws ClassCastException otherwise.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.List;

import pk.beesports.beesports.R;

/**
 * Takes a four-digit PIN on its keypad and hands it to the host activity when the fourth digit is
 * entered. The delete key removes the last digit and, with none entered, cancels.
 */
public class PlayerPinFragment extends Fragment {

    public static final String TAG = PlayerPinFragment.class.getSimpleName();

    /**
     * Implemented by the host activity.
     */
    public interface PinListener {
        void onPinEntered(String pin);

        void onPinCancelled();
    }

    /**
     * These four are filled by ButterKnife.bind; indicatorViews.size() is used as the full PIN
     * length.
     */
    LinearLayout indicatorsLinearLayout;
    AppCompatButton deleteCancelButton;
    List<View> keyboardRows;
    List<View> indicatorViews;

    /**
     * Kept on the fragment rather than the view, so digits typed so far survive a view rebuild,
     * and showPin in onCreateView draws them again.
     */
    private final StringBuilder pin = new StringBuilder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_pin, container, false);
        ButterKnife.bind(this, view);
        // Opaque and clickable, so the player underneath neither shows through nor gets the taps.
        view.setBackgroundResource(R.color.colorBackground);
        view.setClickable(true);
        showPin();
        return view;
    }

    void onNumberClick(Button button) {
        // Once full, more digits are ignored, so with four indicators and "1234" entered a fifth
        // tap changes nothing and the listener does not fire again.
        if (pin.length() == indicatorViews.size()) return;
        pin.append(button.getText());
        showPin();
        // The listener fires only on the digit that fills the PIN. The digits stay in the buffer
        // afterwards.
        if (pin.length() == indicatorViews.size()) {
            ((PinListener) requireActivity()).onPinEntered(pin.toString());
        }
    }

    void onClearClick() {
        // Delete on an empty PIN means cancel, so the same key backs out of the screen.
        if (pin.length() == 0) {
            ((PinListener) requireActivity()).onPinCancelled();
        } else {
            pin.setLength(pin.length() - 1);
            showPin();
        }
    }

    private void showPin() {
        for (int i = 0; i < indicatorViews.size(); i++) {
            // The first pin.length() indicators are activated; with "12" entered, indicators 0 and
            // 1 light up and the rest do not.
            indicatorViews.get(i).setActivated(i < pin.length());
        }
        // The label names what the key will do on its next tap: cancel when nothing is typed,
        // otherwise delete.
        deleteCancelButton.setText(pin.length() == 0 ? android.R.string.cancel : R.string.label_delete);
    }
}
