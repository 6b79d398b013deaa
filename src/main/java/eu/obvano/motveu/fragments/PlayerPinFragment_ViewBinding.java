package eu.obvano.motveu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

/**
 * Each assignment below fills a field or listener that PlayerPinFragment reads by name, so
 * renaming a field or handler there means changing the matching line here.
 */
public class PlayerPinFragment_ViewBinding implements Unbinder {
  public PlayerPinFragment_ViewBinding(final PlayerPinFragment target, View source) {
    target.indicatorsLinearLayout = Utils.c(source, R.id.linearlayout_circles, "field 'indicatorsLinearLayout'", LinearLayout.class);
    View view;
    // One view lookup feeds both the deleteCancelButton field and the onClearClick handler, so
    // both always refer to the same view.
    view = Utils.a(source, R.id.button_delete_cancel, "field 'deleteCancelButton' and method 'onClearClick'");
    target.deleteCancelButton = Utils.a(view, R.id.button_delete_cancel, "field 'deleteCancelButton'", AppCompatButton.class);
    // ButterKnife's DebouncingOnClickListener drops a click that follows another too closely, so
    // rapid taps do not run onClearClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    // All ten digit keys share onNumberClick, so the handler has to tell keys apart from the view
    // it receives, not from which listener fired.
    view = Utils.a(source, R.id.button_0, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on as a Button; a digit key whose layout type is not a Button
        // would fail at this cast when clicked.
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_1, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_2, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_3, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_4, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_5, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_6, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_7, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_8, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    view = Utils.a(source, R.id.button_9, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(Utils.castParam(v, "doClick", 0, "onNumberClick", 0, Button.class));
      }
    });
    // Array order is the index order: keyboardRows[0] is linearlayout_r1 and keyboardRows[3] is
    // linearlayout_r4.
    target.keyboardRows = Utils.b(new View[]{
        Utils.a(source, R.id.linearlayout_r1, "field 'keyboardRows'"), 
        Utils.a(source, R.id.linearlayout_r2, "field 'keyboardRows'"), 
        Utils.a(source, R.id.linearlayout_r3, "field 'keyboardRows'"), 
        Utils.a(source, R.id.linearlayout_r4, "field 'keyboardRows'")});
    // Same rule for the four indicators: indicatorViews[0] is indicator_view_1, so reordering
    // these ids reorders what the fragment sees at each index.
    target.indicatorViews = Utils.b(new View[]{
        Utils.a(source, R.id.indicator_view_1, "field 'indicatorViews'"), 
        Utils.a(source, R.id.indicator_view_2, "field 'indicatorViews'"), 
        Utils.a(source, R.id.indicator_view_3, "field 'indicatorViews'"), 
        Utils.a(source, R.id.indicator_view_4, "field 'indicatorViews'")});
  }
}
