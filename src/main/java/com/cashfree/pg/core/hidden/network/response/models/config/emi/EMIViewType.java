package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * Constant names are serialized through name(), so renaming one changes the JSON output.
 */
public enum EMIViewType {
    /**
     * This is used for EMI Plan View, represents a single plan showing the
     * amounts and months for which its valid
     */
    EMIPlan,

    /**
     * This is used for EMI Card View, this is used for card emi plans only
     */
    EMICard
}
