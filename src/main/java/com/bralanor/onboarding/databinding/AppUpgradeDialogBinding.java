/*
 * Binds the upgrade dialog layout, a FrameLayout root, to seventeen typed child fields so callers
 * can reach its buttons, progress bar, texts, guideline and image directly. Both inflate methods
 * load the layout and end in bind(). A caller that already holds an inflated root may call bind()
 * alone. bind() looks the children up by ID in a fixed order and builds the instance only if every
 * one is found; otherwise it throws, naming the first missing ID. The instance holds only these
 * final references.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.onboarding.R;

public final class AppUpgradeDialogBinding implements ViewBinding {
    /**
     * Top-level view of the inflated layout, exposed only through getRoot().
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public field holds a child view that bind() found under the root by its layout ID. All
     * are set once in the constructor and are never null.
     */
    @NonNull
    public final Button btnRemindLater;

    @NonNull
    public final Button btnUpgradeNow;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout constraintLayoutTc;

    @NonNull
    public final TextView downloadingTv;

    @NonNull
    public final Guideline guidelineVertical;

    @NonNull
    public final TextView headingAndroidUpgradeTv;

    @NonNull
    public final TextView noteTv;

    @NonNull
    public final TextView percentageTv;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView roundedUserImage;

    @NonNull
    public final TextView updatePt1;

    @NonNull
    public final TextView updatePt2;

    @NonNull
    public final TextView updatePt3;

    @NonNull
    public final TextView updatePt4;

    /**
     * Typed as a plain View, so bind() does no cast for it and accepts any view class with that
     * ID.
     */
    @NonNull
    public final View viewInstructions;

    @NonNull
    public final TextView whatsNewTv;

    /**
     * Private, so instances come only from bind(), which calls this after all seventeen lookups
     * have succeeded.
     */
    private AppUpgradeDialogBinding(@NonNull FrameLayout rootView, @NonNull Button btnRemindLater,
            @NonNull Button btnUpgradeNow, @NonNull CardView cardView,
            @NonNull ConstraintLayout constraintLayoutTc, @NonNull TextView downloadingTv,
            @NonNull Guideline guidelineVertical, @NonNull TextView headingAndroidUpgradeTv,
            @NonNull TextView noteTv, @NonNull TextView percentageTv, @NonNull ProgressBar progress,
            @NonNull ImageView roundedUserImage, @NonNull TextView updatePt1,
            @NonNull TextView updatePt2, @NonNull TextView updatePt3, @NonNull TextView updatePt4,
            @NonNull View viewInstructions, @NonNull TextView whatsNewTv) {
      this.rootView = rootView;
      this.btnRemindLater = btnRemindLater;
      this.btnUpgradeNow = btnUpgradeNow;
      this.cardView = cardView;
      this.constraintLayoutTc = constraintLayoutTc;
      this.downloadingTv = downloadingTv;
      this.guidelineVertical = guidelineVertical;
      this.headingAndroidUpgradeTv = headingAndroidUpgradeTv;
      this.noteTv = noteTv;
      this.percentageTv = percentageTv;
      this.progress = progress;
      this.roundedUserImage = roundedUserImage;
      this.updatePt1 = updatePt1;
      this.updatePt2 = updatePt2;
      this.updatePt3 = updatePt3;
      this.updatePt4 = updatePt4;
      this.viewInstructions = viewInstructions;
      this.whatsNewTv = whatsNewTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static AppUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent, the root view is inflated without parent layout parameters and is not
      // attached anywhere.
      return inflate(inflater, null, false);
    }

    @NonNull
    public static AppUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false even when a parent is given. The parent only supplies layout
      // parameters, and attaching happens below, so bind() always receives the layout's own root.
      View root = inflater.inflate(R.layout.app_upgrade_dialog, parent, false);
      // A true attachToParent requires a non-null parent; with null, addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static AppUpgradeDialogBinding bind(@NonNull View rootView) {
      // Declared outside the labeled block so the ID that failed can still be read after a break.
      int id;
      missingId: {
        // Each step stores the ID before its lookup, so on a break id names the view that was not
        // found. The order of the steps decides which ID is reported when several are missing.
        id = R.id.btn_remind_later;
        // The cast throws ClassCastException if a view with this ID exists but is not a Button.
        Button btnRemindLater = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRemindLater == null) {
          break missingId;
        }

        id = R.id.btn_upgrade_now;
        Button btnUpgradeNow = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnUpgradeNow == null) {
          break missingId;
        }

        id = R.id.card_view;
        CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
          break missingId;
        }

        id = R.id.constraint_layout_tc;
        ConstraintLayout constraintLayoutTc = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (constraintLayoutTc == null) {
          break missingId;
        }

        id = R.id.downloading_tv;
        TextView downloadingTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (downloadingTv == null) {
          break missingId;
        }

        id = R.id.guideline_vertical;
        Guideline guidelineVertical = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (guidelineVertical == null) {
          break missingId;
        }

        id = R.id.heading_android_upgrade_tv;
        TextView headingAndroidUpgradeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (headingAndroidUpgradeTv == null) {
          break missingId;
        }

        id = R.id.note_tv;
        TextView noteTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (noteTv == null) {
          break missingId;
        }

        id = R.id.percentage_tv;
        TextView percentageTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (percentageTv == null) {
          break missingId;
        }

        id = R.id.progress;
        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
          break missingId;
        }

        id = R.id.rounded_user_image;
        ImageView roundedUserImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (roundedUserImage == null) {
          break missingId;
        }

        id = R.id.update_pt_1;
        TextView updatePt1 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (updatePt1 == null) {
          break missingId;
        }

        id = R.id.update_pt_2;
        TextView updatePt2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (updatePt2 == null) {
          break missingId;
        }

        id = R.id.update_pt_3;
        TextView updatePt3 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (updatePt3 == null) {
          break missingId;
        }

        id = R.id.update_pt_4;
        TextView updatePt4 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (updatePt4 == null) {
          break missingId;
        }

        id = R.id.view_instructions;
        View viewInstructions = ViewBindings.findChildViewById(rootView, id);
        if (viewInstructions == null) {
          break missingId;
        }

        id = R.id.whats_new_tv;
        TextView whatsNewTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (whatsNewTv == null) {
          break missingId;
        }

        // Reached only when all lookups succeeded. The root itself must be a FrameLayout, or this
        // cast throws ClassCastException.
        return new AppUpgradeDialogBinding((FrameLayout) rootView, btnRemindLater, btnUpgradeNow,
            cardView, constraintLayoutTc, downloadingTv, guidelineVertical, headingAndroidUpgradeTv,
            noteTv, percentageTv, progress, roundedUserImage, updatePt1, updatePt2, updatePt3,
            updatePt4, viewInstructions, whatsNewTv);
      }
      // Reached only through a break. getResourceName turns the numeric ID into its
      // package:type/entry name.
      String missingId = rootView.getResources().getResourceName(id);
      // Example: if btn_remind_later is present but btn_upgrade_now is not, id holds
      // R.id.btn_upgrade_now and the message ends with that ID's full resource name, ending in
      // id/btn_upgrade_now.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
