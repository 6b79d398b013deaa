package eu.obvano.motveu.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.d_2;

import pk.beesports.beesports.R;

public class TvFragment_ViewBinding implements Unbinder {

    public TvFragment_ViewBinding(TvFragment target, View source) {
        // Set during ButterKnife.bind in onCreateView, before viewPager is used.
        target.viewPager = d_2.c(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }
}
