package com.cashfree.pg.ui.hidden.checkout.subview.payment;

/**
 * Base for one collapsible payment method section that the checkout opens, closes and queries.
 */
public abstract class PaymentView {

    /**
     * Close the current payment method view
     */
    public abstract void close();

    /**
     * Opens the current payment method view
     */
    public abstract void open();

    /**
     * Returns the state of the current payment method view
     *
     * @return the current payment method view's state
     */
    public abstract boolean isOpen();
}
