/*
 * Inflates the saved-card section at the top of a container and shows a copy of the given cards
 * through a SavedCardAdapter. Row actions pass through an internal ISavedCardAction straight to
 * the caller's SavedCardViewEvents. After the caller deletes a card,
 * updateSavedCardViewAfterDelete removes it from the list shared with the adapter, notifies the
 * adapter, and hides the header once no cards remain. resetView drops the listener, recycler and
 * adapter references and empties the list.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.savedcards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse.SavedCards;
import com.cashfree.pg.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SavedCardView {

    private ISavedCardAction savedCardAction;
    private final List<SavedCards> savedCards;
    private SavedCardViewEvents savedCardViewEvents;
    private RecyclerView savedCardRecycler;
    private SavedCardAdapter savedCardAdapter;
    private final CFTheme cfTheme;
    private final AppCompatTextView savedCardHeader;

    public SavedCardView(@NonNull ViewGroup savedCardViewContainer,
                         SavedCards[] savedCardsList,
                         SavedCardViewEvents savedCardViewEvents,
                         CFTheme cfTheme) {
                         // Copied into a mutable ArrayList because the list from Arrays.asList is
                         // fixed-size and remove would throw UnsupportedOperationException; the
                         // adapter shares this copy.
                         savedCards = new ArrayList<>(Arrays.asList(savedCardsList));
        this.savedCardViewEvents = savedCardViewEvents;
        this.cfTheme = cfTheme;

        View savedCardView = LayoutInflater.from(savedCardViewContainer.getContext()).inflate(R.layout.cf_saved_card_layout, savedCardViewContainer, false);
        // Index 0 puts the section before the container's existing children.
        savedCardViewContainer.addView(savedCardView, 0);

        savedCardRecycler = savedCardView.findViewById(R.id.rv_saved_cards);
        savedCardHeader = savedCardView.findViewById(R.id.tv_tokenize_cards);

        // The action listener must exist before the adapter is built, because the adapter stores
        // it in its constructor.
        initSavedCardActionListener();
        setSavedCardAdapter();
    }

    private void initSavedCardActionListener() {
        savedCardAction = new ISavedCardAction() {
            @Override
            public void onDeleteCardClick(SavedCards savedCard) {
                savedCardViewEvents.onSavedCardDeleteClick(savedCard);
            }

            @Override
            public void onPayNowClick(SavedCards savedCard, String cvv) {
                savedCardViewEvents.onSavedCardPayNowClick(savedCard, cvv);
            }
        };
    }

    private void setSavedCardAdapter() {
        savedCardAdapter = new SavedCardAdapter(savedCards, savedCardAction, cfTheme);
        savedCardRecycler.setAdapter(savedCardAdapter);
    }

    public void resetView() {
        savedCardAction = null;
        savedCardViewEvents = null;
        savedCardRecycler = null;
        savedCardAdapter = null;
        savedCards.clear();
    }

    /**
     * Scans every card and keeps the last index whose instrument ID equals id (Objects.equals also
     * treats two nulls as equal). For example, with cards [A, B, C] and B's ID, index 1 is removed
     * and notifyItemRemoved(1) is sent. With no match nothing is removed, though the header is
     * still hidden if the list is already empty.
     */
    public void updateSavedCardViewAfterDelete(String id) {
        int deletePosition = -1;
        for (int i = 0; i < savedCards.size(); i++) {
            if (Objects.equals(savedCards.get(i).getInstrumentID(), id))
                deletePosition = i;
        }
        if (deletePosition > -1) {
            savedCards.remove(deletePosition);
            savedCardAdapter.notifyItemRemoved(deletePosition);
        }
        if (savedCards.isEmpty())
            savedCardHeader.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host; onSavedCardDeleteConfirmClick is not invoked from this view.
     */
    public interface SavedCardViewEvents {

        void onSavedCardPayNowClick(SavedCards savedCard, String cvv);

        void onSavedCardDeleteClick(SavedCards savedCard);

        void onSavedCardDeleteConfirmClick(SavedCards savedCard);
    }
}
