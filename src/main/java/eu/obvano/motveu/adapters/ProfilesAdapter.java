/*
 * Shows one row per profile with the profile's name, a circle-cropped avatar loaded by Glide, and
 * a lock icon when the profile has a PIN. The list may be null, which shows no rows. setProfiles
 * replaces the list reference and redraws every row. Taps on each row's clickable overlay send the
 * adapter position to a single listener.
 */
package eu.obvano.motveu.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.utils.PositionClickListener;

import java.util.List;

import pk.beesports.beesports.R;

public class ProfilesAdapter extends RecyclerView.Adapter<ProfilesAdapter.ProfileHolder> {

    private PositionClickListener profileClickListener;
    private List<Profile> profiles;

    public ProfilesAdapter(List<Profile> profiles) {
        this.profiles = profiles;
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        Profile profile = profiles.get(position);
        // A null entry is not bound, so its recycled holder keeps whatever it showed before.
        if (profile != null) {
            holder.nameView.setText(profile.getName());
            // Visibility is set in both branches because recycled holders may still show the lock
            // from an earlier profile.
            if (profile.getPin() != null) {
                holder.lockView.setVisibility(View.VISIBLE);
            } else {
                holder.lockView.setVisibility(View.GONE);
            }

            Glide.with(holder.itemView.getContext()).load(profile.getImageUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(holder.avatarView);
        }
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_avatar, viewGroup, false);
        return new ProfileHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, whether it came from the constructor or from setProfiles.
        return profiles == null ? 0 : profiles.size();
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
        notifyDataSetChanged();
    }

    public void setOnProfileClickListener(PositionClickListener listener) {
        this.profileClickListener = listener;
    }

    class ProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView avatarView;
        AppCompatImageView lockView;
        AppCompatTextView nameView;
        View clickableView;

        private ProfileHolder(View itemView) {
            super(itemView);

            this.avatarView = itemView.findViewById(R.id.imageview_avatar);
            this.lockView = itemView.findViewById(R.id.imageview_lock);
            this.nameView = itemView.findViewById(R.id.textview_avatar_name);
            clickableView = itemView.findViewById(R.id.view_clickable);

            // Only the clickable overlay view listens, so taps elsewhere in the row are not
            // reported.
            clickableView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (profileClickListener != null) {
                // The listener gets an index into the current profiles list, or
                // RecyclerView.NO_POSITION (-1) while a layout is pending.
                profileClickListener.onPositionClick(getAdapterPosition());
            }
        }
    }
}
