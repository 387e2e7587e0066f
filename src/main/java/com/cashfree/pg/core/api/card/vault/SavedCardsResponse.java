/*
 * Turns a JSON array of saved card instruments into an array of immutable SavedCards records, each
 * holding a nested InstrumentMeta with card details. The constructor parses the whole array up
 * front. A missing key or a non-object element therefore makes construction fail with
 * JSONException rather than yield a partial result.
 */
package com.cashfree.pg.core.api.card.vault;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedCardsResponse {

    private final SavedCards[] savedCards;

    public SavedCardsResponse(String jsonString) throws JSONException {
        JSONArray savedCardsJsonArray = new JSONArray(jsonString);
        // The array is sized to the JSON length before it is filled, so an empty JSON array gives
        // a zero-length array, not null, and slot i holds element i.
        savedCards = new SavedCards[savedCardsJsonArray.length()];

        for (int i = 0; i < savedCardsJsonArray.length(); i++) {
            JSONObject jsonObject = savedCardsJsonArray.getJSONObject(i);
            savedCards[i] = new SavedCards(jsonObject);
        }
    }

    public SavedCards[] getSavedCards() {
        // Returns the internal array itself, so a change a caller makes to its slots is seen by
        // every later caller.
        return savedCards;
    }

    /**
     * One saved instrument. Every field is required, so a record exists only when all nine keys
     * are present in the JSON object.
     */
    public static class SavedCards {
        private final String instrumentID;
        private final String instrumentType;
        private final String instrumentUID;
        private final String instrumentDisplay;
        private final String instrumentStatus;
        private final InstrumentMeta instrumentMeta;
        private final String createdAt;
        private final String afaReference;
        private final String customerID;

        public SavedCards(JSONObject jsonObject) throws JSONException {
            instrumentID = jsonObject.getString("instrument_id");
            instrumentType = jsonObject.getString("instrument_type");
            instrumentUID = jsonObject.getString("instrument_uid");
            instrumentDisplay = jsonObject.getString("instrument_display");
            instrumentStatus = jsonObject.getString("instrument_status");
            // The nested object is turned back into text and parsed again, because the
            // InstrumentMeta constructor accepts only a string. A missing or non-object
            // instrument_meta throws here.
            instrumentMeta = new InstrumentMeta(jsonObject.getJSONObject("instrument_meta").toString());
            createdAt = jsonObject.getString("created_at");
            afaReference = jsonObject.getString("afa_reference");
            customerID = jsonObject.getString("customer_id");
        }

        public String getAfaReference() {
            return afaReference;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCustomerID() {
            return customerID;
        }

        public String getInstrumentDisplay() {
            return instrumentDisplay;
        }

        public String getInstrumentID() {
            return instrumentID;
        }

        public InstrumentMeta getInstrumentMeta() {
            return instrumentMeta;
        }

        public String getInstrumentStatus() {
            return instrumentStatus;
        }

        public String getInstrumentType() {
            return instrumentType;
        }

        public String getInstrumentUID() {
            return instrumentUID;
        }
    }

    public static class InstrumentMeta {
        private final String cardNetwork;
        private final String cardBankName;
        private final String cardCountry;
        private final String cardType;
        private final String cardTokenDetails;

        /**
         * Reads five required string keys from the card metadata object; any missing key throws
         * JSONException.
         */
        public InstrumentMeta(String jsonString) throws JSONException {
            JSONObject jsonObject = new JSONObject(jsonString);
            cardNetwork = jsonObject.getString("card_network");
            cardBankName = jsonObject.getString("card_bank_name");
            cardCountry = jsonObject.getString("card_country");
            cardType = jsonObject.getString("card_type");
            cardTokenDetails = jsonObject.getString("card_token_details");
        }

        public String getCardBankName() {
            return cardBankName;
        }

        public String getCardCountry() {
            return cardCountry;
        }

        public String getCardNetwork() {
            return cardNetwork;
        }

        public String getCardTokenDetails() {
            return cardTokenDetails;
        }

        public String getCardType() {
            return cardType;
        }
    }
}
