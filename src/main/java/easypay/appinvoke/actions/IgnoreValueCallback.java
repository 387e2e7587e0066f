/*
 * Accepts a WebView callback value, casts it to String and discards it.
 */
package easypay.appinvoke.actions;

import android.webkit.ValueCallback;

public final class IgnoreValueCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        String ignored = (String) value;
    }
}
