/*
 * Gives package payment its own names: SdkContext and an empty JsonModel subclass.
 */
package payment

typealias SdkContext = pgv2.SdkContext

class PaymentRequestBody : wlgrx.JsonModel()
