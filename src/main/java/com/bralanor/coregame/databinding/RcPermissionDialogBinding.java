/*
 * Binds the views of the rc_permission_dialog layout, whose root is a ConstraintLayout, to typed
 * fields. Callers obtain an instance through inflate, which builds the layout and passes its root
 * to bind. They can also call bind on a view already built from the same layout. bind looks up
 * twenty-six children by id in a fixed order, throws on the first one absent, and hands the rest
 * to the private constructor. Besides text views and a button, the layout's Group and Guideline
 * helpers are bound and required as well.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * Holds the root and one public final field for each child. All are final and set once in the
 * constructor, so a binding always reflects the views it was built from.
 */
public final class RcPermissionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The leading capital follows the id LocationGrp_tv1, which bind looks up for this field.
   */
  @NonNull
  public final TextView LocationGrpTv1;

  @NonNull
  public final TextView LocationGrpTv2;

  @NonNull
  public final TextView appsTv;

  @NonNull
  public final Button btnGotItPermission;

  @NonNull
  public final TextView customerSupprtTv;

  @NonNull
  public final TextView goToTv;

  /**
   * Guidelines only position other views. They are still required, so bind throws if guideline2 or
   * guideline_vertical is absent.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guidelineVertical;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view the layout lists in it.
   * The phone and storage groups below work the same way.
   */
  @NonNull
  public final Group locationGroup;

  @NonNull
  public final TextView openTv;

  @NonNull
  public final TextView permissionMsgTv;

  @NonNull
  public final TextView permissionTv;

  @NonNull
  public final TextView permissionsTv;

  @NonNull
  public final Group phoneGroup;

  @NonNull
  public final TextView phoneGrpTv1;

  @NonNull
  public final TextView phoneGrpTv2;

  @NonNull
  public final TextView rcTv;

  @NonNull
  public final ImageView roundedUserImage;

  @NonNull
  public final TextView selectTv;

  @NonNull
  public final TextView setTv;

  @NonNull
  public final TextView settingsTv;

  @NonNull
  public final Group storageGroup;

  @NonNull
  public final TextView storageGrpTv1;

  @NonNull
  public final TextView storageGrpTv2;

  @NonNull
  public final TextView tapOnTv;

  /**
   * Bound as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewInstructions;

  /**
   * Private. bind is the sole caller and passes twenty-six checked views plus the root, which
   * keeps every field non-null.
   */
  private RcPermissionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LocationGrpTv1, @NonNull TextView LocationGrpTv2, @NonNull TextView appsTv,
      @NonNull Button btnGotItPermission, @NonNull TextView customerSupprtTv,
      @NonNull TextView goToTv, @NonNull Guideline guideline2, @NonNull Guideline guidelineVertical,
      @NonNull Group locationGroup, @NonNull TextView openTv, @NonNull TextView permissionMsgTv,
      @NonNull TextView permissionTv, @NonNull TextView permissionsTv, @NonNull Group phoneGroup,
      @NonNull TextView phoneGrpTv1, @NonNull TextView phoneGrpTv2, @NonNull TextView rcTv,
      @NonNull ImageView roundedUserImage, @NonNull TextView selectTv, @NonNull TextView setTv,
      @NonNull TextView settingsTv, @NonNull Group storageGroup, @NonNull TextView storageGrpTv1,
      @NonNull TextView storageGrpTv2, @NonNull TextView tapOnTv, @NonNull View viewInstructions) {
    this.rootView = rootView;
    this.LocationGrpTv1 = LocationGrpTv1;
    this.LocationGrpTv2 = LocationGrpTv2;
    this.appsTv = appsTv;
    this.btnGotItPermission = btnGotItPermission;
    this.customerSupprtTv = customerSupprtTv;
    this.goToTv = goToTv;
    this.guideline2 = guideline2;
    this.guidelineVertical = guidelineVertical;
    this.locationGroup = locationGroup;
    this.openTv = openTv;
    this.permissionMsgTv = permissionMsgTv;
    this.permissionTv = permissionTv;
    this.permissionsTv = permissionsTv;
    this.phoneGroup = phoneGroup;
    this.phoneGrpTv1 = phoneGrpTv1;
    this.phoneGrpTv2 = phoneGrpTv2;
    this.rcTv = rcTv;
    this.roundedUserImage = roundedUserImage;
    this.selectTv = selectTv;
    this.setTv = setTv;
    this.settingsTv = settingsTv;
    this.storageGroup = storageGroup;
    this.storageGrpTv1 = storageGrpTv1;
    this.storageGrpTv2 = storageGrpTv2;
    this.tapOnTv = tapOnTv;
    this.viewInstructions = viewInstructions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no parent
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent, if any, only supplies layout params. Attaching
    // happens below, under the caller's flag.
    View root = inflater.inflate(R.layout.rc_permission_dialog, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here, because addView is called on parent directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry these ids. The root must itself be a
   * ConstraintLayout, since the constructor call casts it.
   */
  @NonNull
  public static RcPermissionDialogBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // The labelled block returns on success. Each failed lookup breaks out with id still set, and
    // id lives outside the block so it can be read afterwards.
    missingId: {
      // Example: a layout lacking phone_group passes the first thirteen lookups and breaks at the
      // fourteenth with id equal to phone_group. phoneGrp_tv1 and every later id are never
      // searched.
      id = R.id.LocationGrp_tv1;
      TextView LocationGrpTv1 = ViewBindings.findChildViewById(rootView, id);
      if (LocationGrpTv1 == null) {
        break missingId;
      }

      id = R.id.LocationGrp_tv2;
      TextView LocationGrpTv2 = ViewBindings.findChildViewById(rootView, id);
      if (LocationGrpTv2 == null) {
        break missingId;
      }

      id = R.id.apps_tv;
      TextView appsTv = ViewBindings.findChildViewById(rootView, id);
      if (appsTv == null) {
        break missingId;
      }

      id = R.id.btn_got_it_permission;
      Button btnGotItPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnGotItPermission == null) {
        break missingId;
      }

      id = R.id.customer_supprt_tv;
      TextView customerSupprtTv = ViewBindings.findChildViewById(rootView, id);
      if (customerSupprtTv == null) {
        break missingId;
      }

      id = R.id.go_to_tv;
      TextView goToTv = ViewBindings.findChildViewById(rootView, id);
      if (goToTv == null) {
        break missingId;
      }

      // Both guideline lookups are as strict as the text views. A helper that only affects
      // positioning still ends binding if it is missing.
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.location_group;
      Group locationGroup = ViewBindings.findChildViewById(rootView, id);
      if (locationGroup == null) {
        break missingId;
      }

      id = R.id.open_tv;
      TextView openTv = ViewBindings.findChildViewById(rootView, id);
      if (openTv == null) {
        break missingId;
      }

      id = R.id.permission_msg_tv;
      TextView permissionMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (permissionMsgTv == null) {
        break missingId;
      }

      id = R.id.permission_tv;
      TextView permissionTv = ViewBindings.findChildViewById(rootView, id);
      if (permissionTv == null) {
        break missingId;
      }

      id = R.id.permissions_tv;
      TextView permissionsTv = ViewBindings.findChildViewById(rootView, id);
      if (permissionsTv == null) {
        break missingId;
      }

      id = R.id.phone_group;
      Group phoneGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneGroup == null) {
        break missingId;
      }

      id = R.id.phoneGrp_tv1;
      TextView phoneGrpTv1 = ViewBindings.findChildViewById(rootView, id);
      if (phoneGrpTv1 == null) {
        break missingId;
      }

      id = R.id.phoneGrp_tv2;
      TextView phoneGrpTv2 = ViewBindings.findChildViewById(rootView, id);
      if (phoneGrpTv2 == null) {
        break missingId;
      }

      id = R.id.rc_tv;
      TextView rcTv = ViewBindings.findChildViewById(rootView, id);
      if (rcTv == null) {
        break missingId;
      }

      id = R.id.rounded_user_image;
      ImageView roundedUserImage = ViewBindings.findChildViewById(rootView, id);
      if (roundedUserImage == null) {
        break missingId;
      }

      id = R.id.select_tv;
      TextView selectTv = ViewBindings.findChildViewById(rootView, id);
      if (selectTv == null) {
        break missingId;
      }

      id = R.id.set_tv;
      TextView setTv = ViewBindings.findChildViewById(rootView, id);
      if (setTv == null) {
        break missingId;
      }

      id = R.id.settings_tv;
      TextView settingsTv = ViewBindings.findChildViewById(rootView, id);
      if (settingsTv == null) {
        break missingId;
      }

      id = R.id.storage_group;
      Group storageGroup = ViewBindings.findChildViewById(rootView, id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.storageGrp_tv1;
      TextView storageGrpTv1 = ViewBindings.findChildViewById(rootView, id);
      if (storageGrpTv1 == null) {
        break missingId;
      }

      id = R.id.storageGrp_tv2;
      TextView storageGrpTv2 = ViewBindings.findChildViewById(rootView, id);
      if (storageGrpTv2 == null) {
        break missingId;
      }

      id = R.id.tap_on_tv;
      TextView tapOnTv = ViewBindings.findChildViewById(rootView, id);
      if (tapOnTv == null) {
        break missingId;
      }

      // This is the last lookup. Getting past its check means every child was found.
      id = R.id.view_instructions;
      View viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast instead of the missing-view exception.
      return new RcPermissionDialogBinding((ConstraintLayout) rootView, LocationGrpTv1,
          LocationGrpTv2, appsTv, btnGotItPermission, customerSupprtTv, goToTv, guideline2,
          guidelineVertical, locationGroup, openTv, permissionMsgTv, permissionTv, permissionsTv,
          phoneGroup, phoneGrpTv1, phoneGrpTv2, rcTv, roundedUserImage, selectTv, setTv, settingsTv,
          storageGroup, storageGrpTv1, storageGrpTv2, tapOnTv, viewInstructions);
    }
    // getResourceName maps the stored numeric id back to its name, so the message shows which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned. The exception carries the missing view's name and ends
    // the call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
