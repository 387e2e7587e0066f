/*
 * Parses the JSON body returned for a deleted saved card into one SavedCards record, using the
 * same field mapping as the saved-cards list.
 */
package com.cashfree.pg.core.api.card.vault;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSavedCardResponse {

    private final SavedCardsResponse.SavedCards deletedSavedCard;

    public DeleteSavedCardResponse(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        deletedSavedCard = new SavedCardsResponse.SavedCards(jsonObject);
    }

    public SavedCardsResponse.SavedCards getDeletedSavedCard() {
        return deletedSavedCard;
    }
}
