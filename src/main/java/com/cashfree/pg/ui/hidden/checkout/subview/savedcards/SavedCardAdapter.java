/*
 * Shows each saved card as a row with bank name, masked number, network logo, a CVV field and Pay
 * and Delete controls. The adapter holds the caller's list by reference, so removals made
 * elsewhere reach the rows once the adapter is notified. Each holder wires its buttons once, at
 * creation, and looks up the card for its current adapter position when clicked. Binding clears
 * the CVV and disables Pay. While the row is on screen, a text watcher re-enables Pay only when
 * the CVV length fits the network: four digits for AMEX, three otherwise. Button, hint and icon
 * colours come from the theme's colour strings.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.savedcards;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse.SavedCards;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.SavedCardViewHolder> {

    /**
     * Shared with the caller rather than copied; the caller removes items and then notifies this
     * adapter, so positions stay in step with what is shown.
     */
    private final List<SavedCards> savedCards;
    private final ISavedCardAction savedCardAction;
    private final CFTheme cfTheme;

    public SavedCardAdapter(List<SavedCards> savedCards, ISavedCardAction savedCardAction, CFTheme cfTheme) {
        this.savedCards = savedCards;
        this.savedCardAction = savedCardAction;
        this.cfTheme = cfTheme;
    }

    @Override
    public int getItemCount() {
        return savedCards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SavedCardViewHolder holder, int position) {
        holder.bindSavedCard(savedCards.get(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public SavedCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_saved_card_item, parent, false);
        return new SavedCardViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SavedCardViewHolder holder) {
        // The watcher is added here and removed on detach, so a recycled row never holds two
        // watchers and off-screen rows do not react to text changes.
        holder.addCVVTextWatcher();
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SavedCardViewHolder holder) {
        holder.removeCVVTextWatcher();
        super.onViewDetachedFromWindow(holder);
    }

    public class SavedCardViewHolder extends RecyclerView.ViewHolder {

        private final TextInputEditText cardCVV;
        private final AppCompatImageView deleteCard;
        private final MaterialButton payNow;
        private AppCompatImageView bankImage;
        private final AppCompatTextView bankName;
        private final AppCompatImageView savedCardNetwork;
        private final AppCompatTextView maskedCardNumber;
        private final TextInputLayout cvvInputLayout;

        public SavedCardViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteCard = itemView.findViewById(R.id.iv_delete_card);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            savedCardNetwork = itemView.findViewById(R.id.iv_card_network);
            maskedCardNumber = itemView.findViewById(R.id.tv_mask_card_number);
            cvvInputLayout = itemView.findViewById(R.id.til_saved_card_cvv);
            cardCVV = itemView.findViewById(R.id.tie_saved_card_cvv);
            payNow = itemView.findViewById(R.id.btn_pay_now);

            // The card is read at click time instead of captured, since the holder is reused for
            // other cards; NO_POSITION means the row is being removed or has not been laid out, so
            // the click is ignored.
            payNow.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    savedCardAction.onPayNowClick(savedCards.get(position), cardCVV.getText().toString());
                }
            });
            deleteCard.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    savedCardAction.onDeleteCardClick(savedCards.get(position));
                }
            });
            setTheme();

        }

        /**
         * Caps CVV input length by network, then shows the network logo; with no front image the
         * view is made INVISIBLE rather than GONE, so the row layout keeps its space.
         */
        private void setCardNetworkImage(String card_network) {
            CardType cardType = CardUtil.getCardTypeByName(card_network);

            if(cardType == CardType.AMEX) {
                cardCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            } else {
                cardCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            }

            if (cardType.getFrontResource() == null) {
                savedCardNetwork.setVisibility(View.INVISIBLE);
            } else {
                savedCardNetwork.setImageResource(cardType.getFrontResource());
                savedCardNetwork.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds enabled and disabled colour lists: theme colours when enabled, gray (with white
         * text on Pay) when disabled, so Pay looks gray until a full CVV is typed.
         * Color.parseColor throws IllegalArgumentException on a malformed theme string, which
         * would fail creation of the row.
         */
        private void setTheme() {
            // Order matters: ColorStateList takes the first matching state set, and the negated
            // attribute in the second entry matches a disabled view.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
            };

            int[] stroke = new int[]{
                    Color.parseColor(cfTheme.getNavigationBarBackgroundColor()),
                    Color.GRAY,
            };

            ColorStateList strokeList = new ColorStateList(states, stroke);

            int payNowBackground = Color.parseColor(cfTheme.getButtonBackgroundColor());
            int payNowTextColor = Color.parseColor(cfTheme.getButtonTextColor());

            int[] colors = new int[]{
                    payNowBackground,
                    Color.GRAY,
            };

            int[] textColors = new int[]{
                    payNowTextColor,
                    Color.WHITE,
            };

            // Creating color list
            ColorStateList colorList = new ColorStateList(states, colors);
            ColorStateList textColorList = new ColorStateList(states, textColors);
            // Use to set the Box stroke color
            cvvInputLayout.setBoxStrokeColor(stroke[0]);
            // The hint follows the enabled state, using the navigation bar colour while the field
            // is enabled.
            cvvInputLayout.setHintTextColor(strokeList);

            payNow.setBackgroundTintList(colorList);
            payNow.setTextColor(textColorList);

            // mutate() confines the tint to this row's drawable instead of the drawable state
            // shared with others loaded from the same resource.
            Drawable deleteDrawable = DrawableCompat.wrap(deleteCard.getDrawable()).mutate();
            DrawableCompat.setTint(deleteDrawable, payNowBackground);
        }

        public void addCVVTextWatcher() {
            cardCVV.addTextChangedListener(cvvTextWatcher);
        }

        /**
         * Called for each bind of a recycled holder: the CVV is cleared and Pay disabled so the
         * previous card's CVV or enabled button never carries over. setCardNetworkImage sets the
         * length filter before the text is cleared.
         */
        public void bindSavedCard(SavedCards savedCard) {
            bankName.setText(savedCard.getInstrumentMeta().getCardBankName());
            maskedCardNumber.setText(savedCard.getInstrumentDisplay());
            setCardNetworkImage(savedCard.getInstrumentMeta().getCardNetwork());
            cardCVV.setText("");
            payNow.setEnabled(false);
        }

        public void removeCVVTextWatcher() {
            cardCVV.removeTextChangedListener(cvvTextWatcher);
        }

        /**
         * One watcher instance per holder, created with it, so add and remove always refer to the
         * same object.
         */
        private final TextWatcher cvvTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The network is read from the list on each change because the holder may have
                // been rebound. For example, with AMEX, "123" keeps Pay disabled and "1234"
                // enables it; for other networks exactly three characters enable it. The length
                // filter stops longer input.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                CardType cardType = CardUtil.getCardTypeByName(savedCards.get(position).getInstrumentMeta().getCardNetwork());
                if(cardType == CardType.AMEX) {
                    payNow.setEnabled(s.toString().length() == 4);
                } else {
                    payNow.setEnabled(s.toString().length() == 3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

}
