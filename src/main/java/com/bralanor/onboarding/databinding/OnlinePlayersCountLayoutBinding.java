/*
 * Binds the online players count layout, a ConstraintLayout root with two texts, a plain view and
 * a nested ConstraintLayout, to typed fields. The inflate methods load the layout and pass the
 * root to bind(). bind() resolves four children by ID in a fixed order and aliases the root
 * between them. It throws, naming the first ID that is not found.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.onboarding.R;

public final class OnlinePlayersCountLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView noOfPlayersOnlineTV;

    /**
     * Same object as getRoot(); bind() assigns it by casting rootView instead of looking it up.
     */
    @NonNull
    public final ConstraintLayout onlinePlayerCountRootCl;

    @NonNull
    public final TextView onlinePlayersTV;

    /**
     * Typed as a plain View, so bind() accepts any view class with this ID without a cast.
     */
    @NonNull
    public final View onlineViewTV;

    @NonNull
    public final ConstraintLayout paj3OnlinePlayersCL;

    private OnlinePlayersCountLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView noOfPlayersOnlineTV,
            @NonNull ConstraintLayout onlinePlayerCountRootCl, @NonNull TextView onlinePlayersTV,
            @NonNull View onlineViewTV, @NonNull ConstraintLayout paj3OnlinePlayersCL) {
      this.rootView = rootView;
      this.noOfPlayersOnlineTV = noOfPlayersOnlineTV;
      this.onlinePlayerCountRootCl = onlinePlayerCountRootCl;
      this.onlinePlayersTV = onlinePlayersTV;
      this.onlineViewTV = onlineViewTV;
      this.paj3OnlinePlayersCL = paj3OnlinePlayersCL;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static OnlinePlayersCountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static OnlinePlayersCountLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false; a given parent only supplies layout parameters. Attaching needs
      // a non-null parent, or addView throws a NullPointerException.
      View root = inflater.inflate(R.layout.online_players_count_layout, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static OnlinePlayersCountLayoutBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // id is assigned before each lookup so that, on a break, it names the missing view.
        id = R.id.no_of_players_onlineTV;
        TextView noOfPlayersOnlineTV = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (noOfPlayersOnlineTV == null) {
          break missingId;
        }

        // Placed between lookups: a root that is not a ConstraintLayout throws ClassCastException
        // only after no_of_players_onlineTV has been found.
        ConstraintLayout onlinePlayerCountRootCl = (ConstraintLayout) rootView;

        id = R.id.online_playersTV;
        TextView onlinePlayersTV = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (onlinePlayersTV == null) {
          break missingId;
        }

        id = R.id.online_viewTV;
        View onlineViewTV = ViewBindings.findChildViewById(rootView, id);
        if (onlineViewTV == null) {
          break missingId;
        }

        id = R.id.paj3_online_playersCL;
        // Throws ClassCastException if a view with this ID exists but is not a ConstraintLayout.
        ConstraintLayout paj3OnlinePlayersCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (paj3OnlinePlayersCL == null) {
          break missingId;
        }

        return new OnlinePlayersCountLayoutBinding((ConstraintLayout) rootView,
            noOfPlayersOnlineTV, onlinePlayerCountRootCl, onlinePlayersTV, onlineViewTV,
            paj3OnlinePlayersCL);
      }
      // Example: if only paj3_online_playersCL is absent, the first three lookups pass, id still
      // holds R.id.paj3_online_playersCL, and the message ends with its resource name,
      // id/paj3_online_playersCL.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
