/*
 * Asks the user to confirm deleting a saved card and shows the card's display text. The close
 * icon, the cancel button, a back press and a touch outside all dismiss the sheet without any
 * callback. Only the confirm button reports anything: it passes the card to SavedCardViewEvents.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.savedcards.SavedCardView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

public class SavedCardDeleteBottomSheetDialog extends BottomSheetDialog {

    private final CFTheme cfTheme;
    private final SavedCardsResponse.SavedCards savedCard;
    private final SavedCardView.SavedCardViewEvents savedCardViewEvents;

    private AppCompatTextView maskedCardNumber;
    private AppCompatImageView dialogCloseIcon;
    private MaterialButton deleteCancel, deleteConfirm;

    public SavedCardDeleteBottomSheetDialog(@NonNull Context context, CFTheme cfTheme, SavedCardsResponse.SavedCards savedCard, SavedCardView.SavedCardViewEvents savedCardViewEvents) {
        super(context, R.style.CFBottomSheetDialog);
        this.cfTheme = cfTheme;
        this.savedCard = savedCard;
        this.savedCardViewEvents = savedCardViewEvents;
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    /**
     * Reports the card to the events receiver but does not dismiss this dialog itself.
     */
    private void onConfirmClick(View view) {
        savedCardViewEvents.onSavedCardDeleteConfirmClick(savedCard);
    }

    private void setListeners() {
        dialogCloseIcon.setOnClickListener(this::onCloseClick);
        deleteCancel.setOnClickListener(this::onCancelClick);
        deleteConfirm.setOnClickListener(this::onConfirmClick);
    }

    private void setTheme() {
        // Index 0 of each color array applies when the button is enabled, and index 1 applies when
        // it is disabled.
        int[][] states = {new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        int[] backgroundColors = {Color.parseColor(cfTheme.getButtonBackgroundColor()), Color.GRAY};
        int[] textColors = {Color.parseColor(cfTheme.getButtonTextColor()), Color.WHITE};
        ColorStateList buttonBackgroundColorStateList = new ColorStateList(states, backgroundColors);
        ColorStateList buttonTextColorStateList = new ColorStateList(states, textColors);
        // Confirm is filled with the button color, while cancel uses that same color for its text
        // and outline, so the two read as primary and secondary actions.
        deleteConfirm.setBackgroundTintList(buttonBackgroundColorStateList);
        deleteConfirm.setTextColor(buttonTextColorStateList);
        deleteCancel.setTextColor(buttonBackgroundColorStateList);
        deleteCancel.setStrokeColor(buttonBackgroundColorStateList);
    }

    private void setUI() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        maskedCardNumber.setText(savedCard.getInstrumentDisplay());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before setTheme, setUI and setListeners, because all three
        // dereference them.
        setContentView(R.layout.cf_saved_card_delete_dialog);
        maskedCardNumber = findViewById(R.id.tv_masked_card_number);
        dialogCloseIcon = findViewById(R.id.iv_dialog_close);
        deleteCancel = findViewById(R.id.btn_delete_cancel);
        deleteConfirm = findViewById(R.id.btn_delete_confirm);
        setTheme();
        setUI();
        setListeners();
    }
}
