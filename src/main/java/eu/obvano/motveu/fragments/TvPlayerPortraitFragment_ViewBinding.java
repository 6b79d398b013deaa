package eu.obvano.motveu.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.d_2;

import pk.beesports.beesports.R;

public class TvPlayerPortraitFragment_ViewBinding implements Unbinder {

    public TvPlayerPortraitFragment_ViewBinding(TvPlayerPortraitFragment target, View source) {
        // Set during ButterKnife.bind in onCreateView, before the adapter is attached.
        target.viewPager = d_2.c(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }
}
