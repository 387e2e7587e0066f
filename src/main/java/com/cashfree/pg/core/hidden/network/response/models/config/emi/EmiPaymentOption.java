package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The plan entries are fixed at construction. The expanded and card-view-added flags change as the
 * view is built.
 */
public class EmiPaymentOption implements IConversion {

    private final List<EmiDetailInfo> emiDetailInfo;
    private final EmiOption emiOption;
    private boolean isEmiPlanViewExpanded;
    private boolean isEmiCardDetailViewAdded = false;

    public EmiPaymentOption(EmiOption emiOption, boolean isEmiPlanViewExpanded) {
        // Built from the argument rather than the field, so this line does not depend on the
        // assignment below.
        this.emiDetailInfo = getEmiDetailInfo(emiOption);
        this.emiOption = emiOption;
        this.isEmiPlanViewExpanded = isEmiPlanViewExpanded;
    }

    /**
     * Get the EMI Plan views, one for each scheme of the EMI option
     * @return EMI Plan views
     */
    public List<EmiDetailInfo> getEmiDetailInfo() {
        // Returns the list held here, not a copy, so changes made by callers are seen by later
        // calls.
        return emiDetailInfo;
    }

    /**
     * Get view to be added to display the EMI Card View
     * and mark it as added.
     *
     * @return EMI Card View for rendering the card data
     */
    public EmiDetailInfo getEmiDetailInfoForCard() {
        // Every call creates a new card entry and sets the flag. The flag stays set until
        // resetEmiCardDetailViewAddedFlag is called.
        isEmiCardDetailViewAdded = true;
        return new EmiDetailInfo(EMIViewType.EMICard, new EmiCard());
    }

    /**
     * EMI option this payment option was built from
     * @return EMI option
     */
    public EmiOption getEmiOption() {
        return emiOption;
    }

    /**
     * Check if the EMI Card View (For card data) was added or not
     * @return true/false based on if the view was added or not
     */
    public boolean isEmiCardDetailViewAdded() {
        return isEmiCardDetailViewAdded;
    }

    /**
     * Check if the EMI Plan View is expanded
     * @return true/false based on if it is expanded or not
     */
    public boolean isEmiPlanViewExpanded() {
        return isEmiPlanViewExpanded;
    }

    /**
     * Sets the value of isEmiCardDetailViewAdded to false
     */
    public void resetEmiCardDetailViewAddedFlag() {
        isEmiCardDetailViewAdded = false;
    }

    /**
     * Setter for the EMI Plan View Expanded
     * @param emiPlanViewExpanded bool value for isEmiPlanViewExpanded
     */
    public void setEmiPlanViewExpanded(boolean emiPlanViewExpanded) {
        isEmiPlanViewExpanded = emiPlanViewExpanded;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject();
    }

    @Override
    public Map<String, String> toMap() {
        return new HashMap<>();
    }

    private List<EmiDetailInfo> getEmiDetailInfo(EmiOption emiOption) {
        List<EmiDetailInfo> emiDetailInfoList = new ArrayList<>();
        // One EMIPlan entry per scheme, in the order getSchemes returns them. No schemes gives an
        // empty list.
        for(Scheme scheme : emiOption.getSchemes()) {
            emiDetailInfoList.add(new EmiDetailInfo(
                    EMIViewType.EMIPlan,
                    new EmiPlan(scheme)
            ));
        }
        return emiDetailInfoList;
    }
}
