/*
 * Defines the key/value pairs that a ConstraintRequest writes into its JSON payload, and each
 * subclass fixes a key, a value or both. toJson reads value() and not rawValue, so what is sent is
 * whatever the override returns.
 */
package sdk.eligibility

sealed class Constraint(val key: String, val rawValue: Any) {
    open fun value(): Any = rawValue

    /**
     * Both key and value are fixed, so every instance serialises as loggedIn: true.
     */
    class LoggedInConstraint : Constraint("loggedIn", true) {
        override fun value(): Any = true
    }

    /**
     * value() returns true whatever value is passed in, so the argument only reaches rawValue; the
     * other subclasses that override with true behave the same way.
     */
    class LinkedUpiAccountConstraint(key: String, value: Any) : Constraint(key, value) {
        override fun value(): Any = true
    }

    class SingleMandateAccountConstraint(key: String, value: Any) : Constraint(key, value) {
        override fun value(): Any = true
    }

    class RecurringMandateAccountConstraint(key: String, value: Any) : Constraint(key, value) {
        override fun value(): Any = true
    }

    /**
     * The caller's hash is sent as given, and no hashing happens here.
     */
    class HashedPhoneConstraint(private val constraintValue: String) : Constraint("hashedPhoneNumber", constraintValue) {
        override fun value(): Any = constraintValue
    }

    class SinglePaymentInstrumentConstraint(key: String, value: Any) : Constraint(key, value) {
        override fun value(): Any = true
    }

    class MerchantAppIdConstraint(private val constraintValue: String) : Constraint("merchantAppId", constraintValue) {
        override fun value(): Any = constraintValue
    }

    class SdkFlowIdConstraint(private val constraintValue: String) : Constraint("sdkFlowId", constraintValue) {
        override fun value(): Any = constraintValue
    }

    /**
     * The version string is fixed here, so the entry is always sdkVersion: 3.0.0.
     */
    class SdkVersionConstraint : Constraint("sdkVersion", "3.0.0") {
        override fun value(): Any = "3.0.0"
    }

    class MerchantAppVersionConstraint(private val constraintValue: String) : Constraint("merchantAppVersion", constraintValue) {
        override fun value(): Any = constraintValue
    }

    class MerchantIdConstraint(private val constraintValue: String) : Constraint("merchantId", constraintValue) {
        override fun value(): Any = constraintValue
    }
}
