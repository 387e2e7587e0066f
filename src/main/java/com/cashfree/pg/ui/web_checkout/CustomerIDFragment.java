/*
 * Shows a screen where a customer ID can be remembered for each site path. The ID is saved in or
 * removed from SDK preferences under a key built from the page URL, and it is restored when a
 * listener is attached. Callers must set the URL, the preference repository and the event log
 * before setCustomerIDScrListener, because that method reads all three to restore the ID and hand
 * it to the listener. On Continue, the ID is saved or deleted according to the checkbox, and then
 * the listener is told to move on.
 */
package com.cashfree.pg.ui.web_checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.cashfree.pg.R;
import com.cashfree.pg.data.local.repository.SDKPreferencesRepository;
import com.cashfree.pg.data.model.PaymentEventLog;
import com.cashfree.pg.utils.ApiConstants;
import com.cashfree.pg.utils.CLog;

import java.net.URL;

public class CustomerIDFragment extends Fragment {

    private static final String TAG = "CFCustomerIDFragment";
    public String customerId;
    /**
     * Starts true, so the ID is saved unless the user unticks the checkbox.
     */
    public boolean rememberCustID;

    public SDKPreferencesRepository sdkPreferencesRepository;

    public CustomerIDScrListener customerIDScrListener;
    public String url;
    public PaymentEventLog paymentEventLog;

    public String label;

    public CheckBox rememberCB;

    public CustomerIDFragment() {
        // Required empty public constructor
        rememberCustID = true;
    }

    public void deleteStoredID() {

        try {
            URL url1 = new URL(url);
            String refKey = url1.getFile();
            refKey = refKey.substring( 0, refKey.lastIndexOf('/') );

            refKey = url1.getProtocol() + "://" + url1.getHost() + refKey;
            refKey = "NB:" + refKey;

            sdkPreferencesRepository.removePref(refKey);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode lays the content out above the soft keyboard rather than under it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cf_customer_id, container, false);

        Button continueBtn = view.findViewById(R.id.continue_btn);
        rememberCB = view.findViewById(R.id.remember_cb);

        // Applies the label that setLabel stored before the view existed; later calls to setLabel
        // update the checkbox directly.
        rememberCB.setText(String.format("Remember %s", label));

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until an ID has been set by setCustomerID or restored from
                // preferences.
                if (null == customerId || customerId.isEmpty()){
                    CLog.d(TAG, "Cust ID value empty");
                    return;
                }

                saveDeleteCustId();

                CLog.d(TAG, "Nav from cur scr");
                customerIDScrListener.navFromCustIDScr(url);
            }
        });

        rememberCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                rememberCustID = b;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void saveCustID(){

        // A null or empty ID is never stored, so any ID saved earlier stays in place.
        if (null != customerId && !customerId.isEmpty()){
            try {
                URL url1 = new URL(url);
                String refKey = url1.getFile();
                refKey = refKey.substring( 0, refKey.lastIndexOf('/') );

                refKey = url1.getProtocol() + "://" + url1.getHost() + refKey;
                refKey = "NB:" + refKey;

                sdkPreferencesRepository.storePref(refKey, customerId);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on Continue; with the box unticked it removes any saved ID for this page path, so
     * that ID is not restored next time.
     */
    public void saveDeleteCustId(){
        if (rememberCustID){
            CLog.d(TAG, "Storing ID : " + customerId);
            saveCustID();
            paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.CUST_ID_SAVED, toString());
        }
        else {
            CLog.d(TAG, "clear ID :" + customerId);
            deleteStoredID();
            paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.CUST_ID_CLEAR, toString());
        }
    }

    public void setCustomerID(String customerID){
        customerId = customerID;
    }

    public void setCustomerIDScrListener(CustomerIDScrListener listener){
        this.customerIDScrListener = listener;

        if (null != listener){
            try {
                URL url1 = new URL(url);
                String refKey = url1.getFile();
                refKey = refKey.substring( 0, refKey.lastIndexOf('/') );

                refKey = url1.getProtocol() + "://" + url1.getHost() + refKey;
                refKey = "NB:" + refKey;

                // getPref defaults to an empty string, so when nothing is stored customerId
                // becomes empty and the listener is not called.
                String tempLoadingID = String.valueOf(sdkPreferencesRepository.getPref(refKey, ""));

                CLog.d(TAG, "restoring stored ID : " + tempLoadingID);

                customerId = tempLoadingID;

                if (!tempLoadingID.isEmpty()){
                    paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.CUST_ID_RESTORED, toString());
                    listener.setCustomerID(tempLoadingID, url);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;

        if (null != rememberCB)
            rememberCB.setText(String.format("Remember %s", label));
    }

    public void setPaymentEventLog(PaymentEventLog paymentEventLog) {
        this.paymentEventLog = paymentEventLog;
    }

    public void setSdkPreferencesRepository(SDKPreferencesRepository sdkPreferencesRepository){
        this.sdkPreferencesRepository = sdkPreferencesRepository;
    }

    public interface CustomerIDScrListener{
        void setCustomerID(String customerID, String Url);
        void navFromCustIDScr(String Url);
    }
}
