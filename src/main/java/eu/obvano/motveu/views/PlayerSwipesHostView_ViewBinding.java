package eu.obvano.motveu.views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.d_2;

import pk.beesports.beesports.R;

public class PlayerSwipesHostView_ViewBinding implements Unbinder
{
    /**
     * Each panel field is assigned from the inflated layout by view id. ButterKnife.bind runs this
     * in the host constructor, before either listener is registered.
     */
    public PlayerSwipesHostView_ViewBinding(PlayerSwipesHostView target, View source)
    {
        target.backgroundView = d_2.c(source, R.id.background_view, "field 'backgroundView'", FrameLayout.class);
        target.leftView = d_2.c(source, R.id.left_view, "field 'leftView'", FrameLayout.class);
        target.rightView = d_2.c(source, R.id.right_view, "field 'rightView'", FrameLayout.class);
        target.bottomView = d_2.c(source, R.id.bottom_view, "field 'bottomView'", FrameLayout.class);
    }
}
