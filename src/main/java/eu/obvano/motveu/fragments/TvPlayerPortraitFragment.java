/*
 * Shows three swipeable pages in the portrait player: a channel list and two web pages opened from
 * fixed start URLs. newInstance stores the channel selector and click listeners in fields, and
 * they go straight into the TvChannelsFragment built for page 0. They are not kept in the
 * arguments. Each page gets its own copy of the fragment arguments, and the web pages add
 * "start_url" to theirs.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.obvano.motveu.utils.ChannelSelector;
import eu.obvano.motveu.utils.NowPlayingProvider;

import pk.beesports.beesports.R;

/**
 * Fragment shown in portrait mode.
 * 在竖屏模式下显示的片段。
 * @see TvChannelsFragment
 */
public class TvPlayerPortraitFragment extends Fragment {

    public static final String TAG = TvPlayerPortraitFragment.class.getName();

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * These fields are set only by newInstance; a fragment made another way passes nulls to page
     * 0.
     */
    private TvChannelsFragment.ChannelClickListener channelListener;    //电视片段频道点击监听
    private TvChannelsFragment.EventClickListener eventListener;        //电视片段事件点击监听
    private ChannelSelector channelSelector;

    /**
     * Sets the fields directly rather than through arguments; the nowPlayingProvider parameter is
     * not stored.
     */
    public static TvPlayerPortraitFragment newInstance(ChannelSelector channelSelector, NowPlayingProvider nowPlayingProvider, TvChannelsFragment.ChannelClickListener channelClickListener, TvChannelsFragment.EventClickListener eventClickListener) {
        TvPlayerPortraitFragment fragment = new TvPlayerPortraitFragment();
        fragment.channelSelector = channelSelector;
        fragment.channelListener = channelClickListener;
        fragment.eventListener = eventClickListener;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onCreateView has bound viewPager; every page receives a copy of this
        // fragment's arguments.
        PortraitPagerAdapter adapter = new PortraitPagerAdapter(getChildFragmentManager(), getArguments());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position: from page 0,
        // pages 1 and 2 both lie within 2.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_player_portrait, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 视频播放竖屏适配器
     */
    private class PortraitPagerAdapter extends FragmentPagerAdapter {

        /**
         * Resolved with the outer fragment's getString when the adapter is built, which needs the
         * fragment to be attached. The array's length, 3, sets the page count, so getItem must
         * handle positions 0 to 2.
         */
        private final String[] titles = new String[] {
                getString(R.string.label_channels),
                getString(R.string.label_events),
                getString(R.string.label_info),
        };

        private final SparseArray<Fragment> fragments;
        private final Bundle arguments;

        private PortraitPagerAdapter(FragmentManager fm, Bundle arguments) {
            super(fm);
            this.arguments = arguments;
            this.fragments = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle(arguments);
            Fragment fragment;

            switch (position) {
                case 0:
                    // setArguments below still runs on this instance, after newInstance has built
                    // it.
                    fragment = TvChannelsFragment.newInstance(channelSelector, channelListener, eventListener);
                    break;
                case 1:
                    fragment = new WebFragment();
                    args.putString("start_url", "https://portal.example/fan");
                    break;
                case 2:
                    fragment = new WebFragment();
                    args.putString("start_url", "https://portal.example/scoreboard");
                    break;
                default:
                    // Positions outside 0 to 2 throw.
                    throw new IndexOutOfBoundsException();
            }
            fragment.setArguments(args);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the SparseArray limited to pages the pager currently holds.
            fragments.remove(position);
        }
    }
}
