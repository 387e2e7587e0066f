/*
 * Callbacks a saved-card row raises: pay with the typed CVV, or delete the card.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.savedcards;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;

interface ISavedCardAction {
    void onPayNowClick(SavedCardsResponse.SavedCards savedCard, String cvv);

    void onDeleteCardClick(SavedCardsResponse.SavedCards savedCard);
}
