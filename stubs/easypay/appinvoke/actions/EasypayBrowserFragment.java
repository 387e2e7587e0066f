// Stand-in for the Paytm assist SDK's browser fragment (easypay.appinvoke, part of the Paytm SDK,
// not on Maven Central): the views the OTP-assist actions write to. There is no bank page here to
// fill an OTP into.
package easypay.appinvoke.actions;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class EasypayBrowserFragment extends Fragment {
    public View view;
    public TextView assistMessageView;
    public TextView otpStatusView;

    public void fillOtp(String otp) {
    }

    /** Shows or hides the assist view with the given id. */
    public void setFlag(int viewId, boolean shown) {
        View flagged = view == null ? null : view.findViewById(viewId);
        if (flagged != null) {
            flagged.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
