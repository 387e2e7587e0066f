/*
 * Describes each named request sent over the bridge as a list of constraints and serialises it
 * into a flat JSON object. Every subclass starts from buildBaseConstraints, which reads the
 * merchant and flow identifiers from ObjectFactory and the app's versionName through
 * DeviceInfoProvider, and then appends its own constraints. SendConstraintsCoroutine sends
 * requestName alongside the JSON as the method name.
 */
package sdk.eligibility

import lorrelio.ObjectFactory
import device.DeviceInfoProvider
import org.json.JSONObject

sealed class ConstraintRequest(val requestName: String) {
    abstract fun getConstraints(): List<Constraint>

    /**
     * Keys are put in list order, so a repeated key would keep its last value; the shown
     * subclasses use distinct keys, giving six entries for PhoneValidityRequest, seven for
     * ShowPhonePeRequest and nine for UpiMandateRequest.
     */
    fun toJson(): String {
        val json = JSONObject()
        getConstraints().forEach { json.put(it.key, it.value()) }
        return json.toString()
    }

    companion object {
        /**
         * Always yields the same five entries in the same order; a missing string value becomes an
         * empty string, so each key is present even when ObjectFactory has nothing stored for it.
         */
        @JvmStatic
        fun buildBaseConstraints(objectFactory: ObjectFactory): ArrayList<Constraint> {
            val constraints = arrayListOf<Constraint>()
            constraints += Constraint.MerchantAppIdConstraint(
                objectFactory.getStringValue("com.valdano.android.sdk.AppId") ?: ""
            )
            constraints += Constraint.SdkFlowIdConstraint(
                objectFactory.getStringValue("flowId") ?: ""
            )
            constraints += Constraint.SdkVersionConstraint()

            // There are three outcomes: with no DeviceInfoProvider the value is an empty string,
            // if the package info can't be read it is unknown, and otherwise it is the package's
            // versionName, where a null versionName also becomes an empty string at the add below.
            var merchantAppVersion: String? = null
            val deviceInfoProvider = objectFactory.get(DeviceInfoProvider::class.java)
            if (deviceInfoProvider != null) {
                merchantAppVersion = "unknown"
                try {
                    merchantAppVersion = deviceInfoProvider.getContext().getPackageManager()
                        .getPackageInfo(deviceInfoProvider.getContext().getPackageName(), 0)
                        .versionName
                } catch (e: Exception) {
                    // keeps "unknown" when the package info can't be read
                }
            }
            constraints.add(Constraint.MerchantAppVersionConstraint(merchantAppVersion ?: ""))

            var merchantId = objectFactory.getStringValue("com.valdano.android.sdk.MerchantId")
            if(merchantId == null){
                merchantId = ""
            }
            constraints.add(Constraint.MerchantIdConstraint(merchantId))

            return constraints
        }
    }

    class PhoneValidityRequest(
        private val objectFactory: ObjectFactory,
        private val phoneNumberSHA256: String,
    ) : ConstraintRequest("checkPhoneNumberValidity") {
        override fun getConstraints(): List<Constraint> {
            // Each call returns a new mutable list, so appending here leaves other requests
            // untouched.
            val constraints = buildBaseConstraints(objectFactory)
            constraints.add(Constraint.HashedPhoneConstraint(phoneNumberSHA256))
            return constraints
        }
    }

    class ShowPhonePeRequest(
        private val objectFactory: ObjectFactory,
    ) : ConstraintRequest("shouldShowPhonePe") {
        override fun getConstraints(): List<Constraint> {
            val constraints = buildBaseConstraints(objectFactory)
            constraints.add(Constraint.LoggedInConstraint())
            constraints.add(Constraint.SinglePaymentInstrumentConstraint("singlePaymentInstrumentAvailable", true))
            return constraints.toList()
        }
    }

    class UpiMandateRequest(
        private val objectFactory: ObjectFactory,
    ) : ConstraintRequest("checkUpiMandateSupported") {
        override fun getConstraints(): List<Constraint> {
            val constraints = buildBaseConstraints(objectFactory)
            constraints.add(Constraint.LoggedInConstraint())
            constraints.add(Constraint.LinkedUpiAccountConstraint("linkedUpiBankAccount", true))
            constraints.add(Constraint.SingleMandateAccountConstraint("singleMandateSupportedAccountAvailable", true))
            constraints.add(Constraint.RecurringMandateAccountConstraint("recurringMandateSupportedAccountAvailable", true))
            return constraints
        }
    }
}
