/*
 * Callback that ToolbarView runs once the merchant logo is settled, whether loaded or replaced.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

public interface Action {
    void onAction();
}
