/*
 * Forwards every click on a view it is registered with to TestActivity's static click handler.
 */
package com.bralanor.coregame;

import android.view.View;

public final class TestActivityClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        TestActivity.handleClick(view);
    }
}
