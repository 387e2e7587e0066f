/*
 * Abstract base for view models, offering an empty onClear hook that subclasses override.
 */
package com.cashfree.pg.ui.hidden.viewModel;

public abstract class BaseViewModel {

    public void onClear() {

    }

}
