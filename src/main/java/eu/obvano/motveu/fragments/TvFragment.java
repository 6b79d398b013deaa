/*
 * Hosts a tabbed pager of channel, radio and timeline pages, built from the Portal stored under
 * "portal" in the fragment arguments. onActivityCreated picks the ordered list of tab types, gives
 * TvPagerAdapter a copy of the arguments, and ties the activity's tab layout to the pager. The
 * adapter builds each page on demand from its own copy of the arguments, adding a start URL or a
 * channel type. It keeps the pages it has built in a map keyed by position, which
 * getCurrentFragment reads. The current page index is saved and restored under "current_item".
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import eu.obvano.motveu.model.Portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.beesports.beesports.R;

/**
 * 电视频道片段
 */
public class TvFragment extends Fragment {

    /**
     * 定义当前tab类型
     */
    private static final int TAB_TV = 1;
    /**
     * Tab types are values held in the adapter's list, not page positions: with radio unsupported
     * the list is [1, 3], so TAB_TIMELINE (3) sits at position 1.
     */
    private static final int TAB_RADIO = 2;
    private static final int TAB_TIMELINE = 3;

    /**
     * Bound in onCreateView by ButterKnife.bind; null before that.
     */
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Belongs to the activity's layout, not this fragment's, and is looked up in
     * onActivityCreated; onStart and onStop dereference it.
     */
    private TabLayout tabLayout;
    /**
     * Null until onActivityCreated, in which case getCurrentFragment returns null.
     */
    private TvPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tv, container, false);
        ButterKnife.bind(this, view);
        // Asks the host to include this fragment in options-menu callbacks.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            // The arguments are required; without them no tabs can be built.
            throw new IllegalStateException("Arguments Bundle is null.");
        }

        // The "portal" entry is required as well: portal is dereferenced below with no null check.
        Portal portal = (Portal) arguments.getSerializable("portal");

        // List order is page order: with radio supported the pager shows three pages [TV, radio,
        // timeline], otherwise two.
        List<Integer> tabTypes = new ArrayList<>();
        tabTypes.add(TAB_TV);                   // always present
        if (portal.getSections().hasRadio()) {  // only if supported
            tabTypes.add(TAB_RADIO);
        }
        tabTypes.add(TAB_TIMELINE);             // always present

        // Pages are child fragments of this fragment. The Bundle copy gives the adapter its own
        // mappings, so keys it adds never reach this fragment's arguments.
        pagerAdapter = new TvPagerAdapter(getChildFragmentManager(), tabTypes, new Bundle(getArguments()));

        viewPager.setAdapter(pagerAdapter);

        // The tab layout is not part of fragment_tv, so its visibility is set here and again in
        // onStart() and onStop().
        tabLayout = getActivity().findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);

        // Restores the page that onSaveInstanceState() stored under "current_item", or 0 if absent.
        // It runs after setupWithViewPager so the selected tab follows the page.
        if (savedInstanceState != null) {
            int page = savedInstanceState.getInt("current_item", 0);
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onActivityCreated.
        outState.putInt("current_item", viewPager.getCurrentItem());
    }

    /**
     * 获取当前选中标签的片段
     */
    public Fragment getCurrentFragment() {
        // Tab positions equal pager positions after setupWithViewPager, so the selected tab
        // indexes the adapter's map; the map yields null for a position with no entry.
        return (pagerAdapter != null
                ? pagerAdapter.fragments.get(tabLayout.getSelectedTabPosition())
                : null
        );
    }

    /**
     * 视频页面适配器
     */
    private class TvPagerAdapter extends FragmentPagerAdapter {

        private List<Integer> tabTypes;
        private Bundle arguments;
        /**
         * Position-to-page map, filled in getItem and pruned in destroyItem.
         */
        private Map<Integer, Fragment> fragments;

        private TvPagerAdapter(FragmentManager fm, List<Integer> tabTypes, Bundle arguments) {
            super(fm);
            this.tabTypes = tabTypes;
            this.arguments = arguments;
            this.fragments = new HashMap<>();
        }

        @Override
        public Fragment getItem(int tabPosition) {
            // Copies per page so "start_url" or "channel_type" set for one page does not appear in
            // another.
            Bundle args = new Bundle(arguments);

            Portal portal = (Portal) args.getSerializable("portal");

            int tabType = tabTypes.get(tabPosition);
            Fragment fragment;
            if (tabType == TAB_TV) {
                // A non-empty live section URL replaces the channel list with a WebFragment
                // opening that URL; otherwise a ChannelsFragment gets channel_type "channel".
                if (portal != null && !TextUtils.isEmpty(portal.getLiveSectionUrl())) {
                    // If custom url was set, use it.
                    fragment = new WebFragment();

                    args.putString("start_url", portal.getLiveSectionUrl());
                } else {
                    fragment = new ChannelsFragment();

                    args.putString("channel_type", "channel");
                }
            } else if (tabType == TAB_RADIO) {
                if (portal != null && !TextUtils.isEmpty(portal.getRadioSectionUrl())) {
                    // If custom url was set, use it.
                    fragment = new WebFragment();

                    args.putString("start_url", portal.getRadioSectionUrl());
                } else {
                    // otherwise use default fragment
                    fragment = new ChannelsFragment();

                    args.putString("channel_type", "radio");
                }
            } else {
                // Any type other than TV or radio gets a timeline here, whereas getPageTitle
                // throws for unknown types.
                fragment = new TimelineFragment();
            }
            fragment.setArguments(args);
            fragments.put(tabPosition, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two or three pages, depending on radio support.
            return tabTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int tabPosition) {
            int tabType = tabTypes.get(tabPosition);

            if (tabType == TAB_TV) {
                return getString(R.string.label_channels);
            } else if (tabType == TAB_RADIO) {
                return getString(R.string.label_radios);
            } else if (tabType == TAB_TIMELINE) {
                return getString(R.string.label_timeline);
            } else {
                throw new IllegalArgumentException("Unknown tab index: " + tabType);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map limited to pages the pager currently holds.
            fragments.remove(position);
        }
    }
}
