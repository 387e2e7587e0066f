/*
 * Confirmation dialog with yes and no buttons, coloured with the theme's primary text colour. Yes
 * runs the given action and then dismisses; no only dismisses. Views are looked up in onCreate
 * after the layout is set, and setTheme and the click wiring both rely on those lookups.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.Action;
import com.google.android.material.button.MaterialButton;

public class ExitDialog extends AppCompatDialog {

  private MaterialButton materialButtonNo;
  private MaterialButton materialButtonYes;
  private AppCompatTextView titleTextView;
  private AppCompatTextView messageTextView;

  private final CFTheme cfTheme;
  private final Action successAction;

  public ExitDialog(@NonNull Context context, CFTheme cfTheme, Action successAction) {
    super(context);

    this.successAction = successAction;
    this.cfTheme = cfTheme;
  }

  private void onNoClicked(View v) {
    dismiss();
  }

  private void onYesClicked(View v) {
    // The action runs before dismiss, so it executes while the dialog is still showing.
    successAction.onAction();
    dismiss();
  }

  private void setTheme() {
    int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
    // States are matched in order: an enabled button uses the theme colour, and the negated
    // attribute matches a disabled one, which is drawn grey.
    ColorStateList primaryTextColorStateList = new ColorStateList(
        new int[][]{
          new int[]{android.R.attr.state_enabled},
          new int[]{-android.R.attr.state_enabled}
        },
        new int[]{primaryTextColor, Color.GRAY}
    );

    materialButtonYes.setTextColor(primaryTextColorStateList);
    materialButtonNo.setTextColor(primaryTextColorStateList);
    titleTextView.setTextColor(primaryTextColor);
    messageTextView.setTextColor(primaryTextColor);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cf_dialog_exit);

    materialButtonNo = findViewById(R.id.btn_no);
    materialButtonYes = findViewById(R.id.btn_yes);
    titleTextView = findViewById(R.id.tv_title);
    messageTextView = findViewById(R.id.tv_message);

    // Runs after the lookups so all four view fields are set.
    setTheme();

    // Each button is checked for null before its click listener is attached.
    if (materialButtonNo != null) {
      materialButtonNo.setOnClickListener(v -> onNoClicked(v));
    }

    if (materialButtonYes != null) {
      materialButtonYes.setOnClickListener(v -> onYesClicked(v));
    }
  }

}
