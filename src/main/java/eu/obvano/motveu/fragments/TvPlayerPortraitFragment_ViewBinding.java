/*
 * Binds TvPlayerPortraitFragment's pager field to the view with id view_pager, throwing if that
 * view is absent or is not a ViewPager; unbind clears the field and throws if called a second
 * time.
 */
package eu.obvano.motveu.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class TvPlayerPortraitFragment_ViewBinding implements Unbinder {
    private TvPlayerPortraitFragment target;

    public TvPlayerPortraitFragment_ViewBinding(TvPlayerPortraitFragment target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TvPlayerPortraitFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
