/*
 * Connects PlayerSwipesHostView to its inflated layout. The constructor finds the background view
 * and the three panels by id inside source and stores them in the BindView fields, and unbind
 * clears them again.
 */
package eu.obvano.motveu.views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class PlayerSwipesHostView_ViewBinding implements Unbinder
{
    private PlayerSwipesHostView target;

    public PlayerSwipesHostView_ViewBinding(PlayerSwipesHostView target, View source)
    {
        this.target = target;
        // A missing id or a view of another type throws, and the quoted text names the field in
        // the message.
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.background_view, "field 'backgroundView'", FrameLayout.class);
        target.leftView = Utils.findRequiredViewAsType(source, R.id.left_view, "field 'leftView'", FrameLayout.class);
        target.rightView = Utils.findRequiredViewAsType(source, R.id.right_view, "field 'rightView'", FrameLayout.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        PlayerSwipesHostView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundView = null;
        target.leftView = null;
        target.rightView = null;
        target.bottomView = null;
    }
}
