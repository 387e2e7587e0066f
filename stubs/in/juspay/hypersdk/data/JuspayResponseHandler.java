// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.data.JuspayResponseHandler (not served on Maven Central).
package in.juspay.hypersdk.data;

public interface JuspayResponseHandler {
}
