// Stand-in for the Paytm assist SDK's PaytmAssist (easypay.appinvoke.manager, part of the Paytm SDK,
// not on Maven Central): the one assist session and the bank of its transaction, which the SDK's
// start would set; nothing starts one here.
package easypay.appinvoke.manager;

public class PaytmAssist {
    private static final PaytmAssist instance = new PaytmAssist();

    private String txnBank = "";

    public static PaytmAssist getAssistInstance() {
        return instance;
    }

    public String geTxnBank() {
        return txnBank;
    }
}
