/*
 * Marks the data types a view can carry inside EmiDetailInfo, adding nothing to IConversion.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.base.IConversion;

public interface IEmiInfo extends IConversion {
}
