package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.utils.ChannelSelector;

/**
 * The channel list inside the TV player. A tap switches the player to the channel instead of
 * starting a player.
 */
public class TvChannelsFragment extends ChannelsFragment {

    public static final String TAG = TvChannelsFragment.class.getSimpleName();

    public interface ChannelClickListener {
        void onChannelClick(Channel channel);
    }

    public interface EventClickListener {
        void onEventClick(EpgEvent event);
    }

    private ChannelClickListener channelListener;

    /**
     * The list shows no events and marks no channel, so only the channel listener is kept.
     */
    public static TvChannelsFragment newInstance(ChannelSelector channelSelector, ChannelClickListener channelClickListener,
                                                 EventClickListener eventClickListener) {
        TvChannelsFragment fragment = new TvChannelsFragment();
        fragment.channelListener = channelClickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setOnItemClickListener(channel -> channelListener.onChannelClick(channel));
        return view;
    }
}
