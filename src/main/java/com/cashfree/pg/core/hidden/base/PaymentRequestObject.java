/*
 * Abstract base whose subclasses must each supply a JSONObject form of the payment request.
 */
package com.cashfree.pg.core.hidden.base;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.IDescription;

import org.json.JSONObject;

public abstract class PaymentRequestObject implements IConversion, IDescription {

    public abstract JSONObject paymentObjectToJSON();

}
