package com.cashfree.pg.ui.api.upi.intent;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing the UPI intent details.
 */
public final class CFUPIIntentCheckout implements IDescription {
    /**
     * List of upi app id
     */
    private List<String> orderedList;

    @Override
    public String getDescription() {
        StringBuilder orderedListString = new StringBuilder();

        for (int i = 0; orderedList != null && i < orderedList.size(); i++) {
            orderedListString.append(orderedList.get(i)).append("\n");
        }
        return "UPI DETAILS\n" +
                "-----------\n" +
                "Ordered List: \n" + orderedListString +
                "\n" +
                "-----------";
    }

    /**
     * This is null when the builder never received a non-empty list, including a builder built
     * with no setter call.
     */
    public List<String> getOrderedList() {
        return orderedList;
    }

    /**
     * Class builds the object of type CFUPIIntentCheckout
     */
    public static final class CFUPIIntentBuilder {

        /**
         * List which stores the order of a particular upi app.
         */
        private ArrayList<String> orderedList;

        public CFUPIIntentCheckout build() {
            return new CFUPIIntentCheckout(orderedList);
        }

        /**
         * Set order using the enum {@link CFUPIApps}.
         * <p>
         * if the size of the list is less than the total enum list
         * then it will use the enum list and set the rest of the values.
         * </p>
         * <p>If empty is passed for the list, then cashfree pg sdk will take care of showing the list.</p>
         *
         * @param list list of {@link CFUPIApps}.
         * @return this builder
         */
        public CFUPIIntentBuilder setOrder(@NonNull List<CFUPIApps> list) {
            // An empty list leaves orderedList untouched: it stays null, or keeps an order set by
            // an earlier call.
            if (list.size() > 0) {
                orderedList = new ArrayList<>();
                for (CFUPIApps cfupiApps : list) {
                    orderedList.add(cfupiApps.getAppID());
                }
            }
            // Any enum app missing from the list is appended in enum order. For example, [PAYTM,
            // CRED] becomes 10 IDs: those two, then PHONEPE, GOOGLE_PAY, BHIM and the rest. The
            // check is on size only, so a list of 10 or more entries, even with duplicates, gets
            // no padding.
            if (orderedList != null && orderedList.size() < CFUPIApps.values().length) {
                for (CFUPIApps cfupiApps : CFUPIApps.values()) {
                    if (!orderedList.contains(cfupiApps.getAppID())) {
                        orderedList.add(cfupiApps.getAppID());
                    }
                }
            }
            return this;
        }

        /**
         * Set order using the app package name.
         * <p>
         * if the size of the list is less than the total enum list
         * then it will use the enum list and set the rest of the values.
         * </p>
         * <p>If empty is passed for the list, then cashfree pg sdk will take care of showing the list.</p>
         *
         * @param list list of package name.
         * @return this builder
         */
        public CFUPIIntentBuilder setOrderUsingPackageName(@NonNull List<String> list) {
            // Package names are copied as given, with duplicates and unknown packages kept. They
            // stay ahead of any appended enum apps.
            if (list.size() > 0) {
                orderedList = new ArrayList<>();
                orderedList.addAll(list);
            }

            if (orderedList != null && orderedList.size() < CFUPIApps.values().length) {
                for (CFUPIApps cfupiApps : CFUPIApps.values()) {
                    if (!orderedList.contains(cfupiApps.getAppID())) {
                        orderedList.add(cfupiApps.getAppID());
                    }
                }
            }
            return this;
        }
    }


    /**
     * Enum defining the UPI apps
     */
    public enum CFUPIApps {
        /**
         * Declaration order here is the order used to pad a short list. Each ID is an Android
         * package name.
         */
        PHONEPE("com.valdano.app"),
        GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
        PAYTM("net.one97.paytm"),
        BHIM("in.org.npci.upiapp"),
        AMAZON_PAY("in.amazon.mShop.android.shopping"),
        YES_BANK("com.atomyes"),
        AXIS_PAY("com.upi.axispay"),
        ICICI_IMOBILE("com.csam.icici.bank.imobile"),
        CRED("com.dreamplug.androidapp"),
        IDFC_BANK("com.idfcfirstbank.optimus");
        private final String appID;

        CFUPIApps(String appID) {
            this.appID = appID;
        }

        public String getAppID() {
            return appID;
        }
    }

    private CFUPIIntentCheckout(List<String> orderedList) {
        this.orderedList = orderedList;
    }
}
