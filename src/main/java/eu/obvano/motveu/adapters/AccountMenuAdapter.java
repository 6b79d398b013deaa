/*
 * Builds the account menu list. Position 0 is a header with the profile's name and circle-cropped
 * avatar, and each later row shows a label chosen in the constructor. The two flags pick one of
 * four fixed label arrays: change profile always comes first and log out always last, with
 * language and then purchase in between when enabled. Row clicks report the label index, which is
 * the adapter position minus one, so listeners must work out the menu order from the same two
 * flags.
 */
package eu.obvano.motveu.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.util.Util;

import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.utils.PositionClickListener;

import pk.beesports.beesports.R;

public class AccountMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Profile profile;
  /**
   * String resource ids in display order; index i is shown at adapter position i + 1.
   */
  private final int[] menuLabelIds;
  private PositionClickListener itemClickListener;

  public AccountMenuAdapter(Profile profile, boolean isLanguageMenuEnabled, boolean shouldShowPurchaseSubs) {
    this.profile = profile;

    // For example, with language off and purchase on, the labels are change profile, purchase and
    // log out, so click index 1 means purchase.
    if (isLanguageMenuEnabled && shouldShowPurchaseSubs) {
      this.menuLabelIds = new int[] {
          R.string.label_change_profile
          ,R.string.label_change_language
          ,R.string.label_purchase
          ,R.string.label_log_out
      };
    } else if(isLanguageMenuEnabled){
      this.menuLabelIds = new int[] {
          R.string.label_change_profile
          ,R.string.label_change_language
          ,R.string.label_log_out
      };
    } else if(shouldShowPurchaseSubs){
      this.menuLabelIds = new int[] {
          R.string.label_change_profile
          ,R.string.label_purchase
          ,R.string.label_log_out
      };
    } else {
      this.menuLabelIds = new int[]{
          R.string.label_change_profile,
          R.string.label_log_out
      };
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    // viewType 0 comes from getItemViewType for position 0, which is the header.
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.item_account_header, viewGroup, false);
      return new AccountHeaderHolder(view);
    } else {
      View view = inflater.inflate(R.layout.item_account_item, viewGroup, false);
      return new AccountItemHolder(view);
    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the header; with both flags off this gives 3 rows.
    return menuLabelIds.length + 1;
  }

  public void setOnItemClickListener(PositionClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof AccountHeaderHolder) {
      AccountHeaderHolder header = (AccountHeaderHolder) holder;
      header.nameView.setText(profile.getName());

      Glide.with(header.avatarView).load(profile.getImageUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(header.avatarView);
    }
    if (holder instanceof AccountItemHolder) {
      AccountItemHolder itemHolder = (AccountItemHolder) holder;
      // Subtracts one to skip the header, so position 1 shows menuLabelIds[0].
      itemHolder.titleView.setText(menuLabelIds[position - 1]);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  private class AccountHeaderHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView avatarView;
    private AppCompatTextView nameView;

    private AccountHeaderHolder(View itemView) {
      super(itemView);

      this.avatarView = itemView.findViewById(R.id.imageview_avatar);
      this.nameView = itemView.findViewById(R.id.textview_avatar_name);

      View viewAvatarHolder = itemView.findViewById(R.id.constraintlayout_imageview_holder);
      // The holder view may be absent from the layout. Clipping to the outline needs API 21
      // (Lollipop), so older devices skip it.
      if(viewAvatarHolder !=null) {
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          viewAvatarHolder.setClipToOutline(true);
        }
      }
    }
  }

  private class AccountItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private AppCompatTextView titleView;

    private AccountItemHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.textview_item_name);

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        // During a pending layout getAdapterPosition can return RecyclerView.NO_POSITION (-1),
        // which reaches the listener as -2.
        itemClickListener.onPositionClick(getAdapterPosition() - 1);
      }
    }
  }
}
