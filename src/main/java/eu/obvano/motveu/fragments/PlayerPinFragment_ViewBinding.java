/*
 * Connects a PIN-entry fragment to its inflated layout. The constructor finds the indicator
 * layout, a delete/cancel button, ten digit buttons, four keyboard rows and four indicator views
 * in the source view, and stores them in the fragment's fields. It also attaches debounced click
 * listeners that forward to the fragment's onClearClick and onNumberClick. The binder keeps its
 * own references to the eleven clickable views so that unbind can detach their listeners. unbind
 * may run only once: it nulls the fragment's fields, and a second call throws
 * IllegalStateException.
 */
package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class PlayerPinFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PlayerPinFragment target;
  /**
   * Clickable views held only so unbind can remove their listeners. Of these, only the
   * delete/cancel button is also given to the fragment as a field.
   */
  private View viewButtonDeleteCancel;
  private View viewButton0;
  private View viewButton1;
  private View viewButton2;
  private View viewButton3;
  private View viewButton4;
  private View viewButton5;
  private View viewButton6;
  private View viewButton7;
  private View viewButton8;
  private View viewButton9;

  public PlayerPinFragment_ViewBinding(final PlayerPinFragment target, View source) {
    this.target = target;
    // A required lookup throws if the id is absent from the source view or if the view is not a
    // LinearLayout, so a layout mismatch fails at bind time rather than later.
    target.indicatorsLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_circles, "field 'indicatorsLinearLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both for the failure message.
    view = Utils.findRequiredView(source, R.id.button_delete_cancel, "field 'deleteCancelButton' and method 'onClearClick'");
    target.deleteCancelButton = Utils.castView(view, R.id.button_delete_cancel, "field 'deleteCancelButton'", AppCompatButton.class);
    viewButtonDeleteCancel = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables
    // them. Rapid repeated taps, even on different bound buttons, therefore reach the fragment
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    // Digit buttons get no fragment field, only a click listener that forwards to the shared
    // handler.
    view = Utils.findRequiredView(source, R.id.button_0, "method 'onNumberClick'");
    viewButton0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam hands the clicked view to onNumberClick as a Button, so the single handler
        // receives the exact button that was pressed. It throws if the view is not a Button.
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_1, "method 'onNumberClick'");
    viewButton1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_2, "method 'onNumberClick'");
    viewButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_3, "method 'onNumberClick'");
    viewButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_4, "method 'onNumberClick'");
    viewButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_5, "method 'onNumberClick'");
    viewButton5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_6, "method 'onNumberClick'");
    viewButton6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_7, "method 'onNumberClick'");
    viewButton7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_8, "method 'onNumberClick'");
    viewButton8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_9, "method 'onNumberClick'");
    viewButton9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    // listFilteringNull builds a list in declaration order with nulls dropped. All four lookups
    // are required, so the list always holds r1 to r4 at indices 0 to 3.
    target.keyboardRows = Utils.listFilteringNull(new View[]{
        Utils.findRequiredView(source, R.id.linearlayout_r1, "field 'keyboardRows'"), 
        Utils.findRequiredView(source, R.id.linearlayout_r2, "field 'keyboardRows'"), 
        Utils.findRequiredView(source, R.id.linearlayout_r3, "field 'keyboardRows'"), 
        Utils.findRequiredView(source, R.id.linearlayout_r4, "field 'keyboardRows'")});
    // The same applies here: index 0 is indicator_view_1 and index 3 is indicator_view_4.
    target.indicatorViews = Utils.listFilteringNull(new View[]{
        Utils.findRequiredView(source, R.id.indicator_view_1, "field 'indicatorViews'"), 
        Utils.findRequiredView(source, R.id.indicator_view_2, "field 'indicatorViews'"), 
        Utils.findRequiredView(source, R.id.indicator_view_3, "field 'indicatorViews'"), 
        Utils.findRequiredView(source, R.id.indicator_view_4, "field 'indicatorViews'")});
  }

  @Override
  public void unbind() {
    PlayerPinFragment target = this.target;
    // Guards against unbinding twice, which would otherwise dereference the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later call fails at the guard above.
    this.target = null;

    target.indicatorsLinearLayout = null;
    target.deleteCancelButton = null;
    target.keyboardRows = null;
    target.indicatorViews = null;

    // Removing each listener stops the view from keeping the anonymous listener, and through it
    // the fragment, reachable. The binder's reference is then dropped as well.
    viewButtonDeleteCancel.setOnClickListener(null);
    viewButtonDeleteCancel = null;
    viewButton0.setOnClickListener(null);
    viewButton0 = null;
    viewButton1.setOnClickListener(null);
    viewButton1 = null;
    viewButton2.setOnClickListener(null);
    viewButton2 = null;
    viewButton3.setOnClickListener(null);
    viewButton3 = null;
    viewButton4.setOnClickListener(null);
    viewButton4 = null;
    viewButton5.setOnClickListener(null);
    viewButton5 = null;
    viewButton6.setOnClickListener(null);
    viewButton6 = null;
    viewButton7.setOnClickListener(null);
    viewButton7 = null;
    viewButton8.setOnClickListener(null);
    viewButton8 = null;
    viewButton9.setOnClickListener(null);
    viewButton9 = null;
  }
}
