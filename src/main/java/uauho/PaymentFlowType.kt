/*
 * Kinds of payment flow; TransactionTracker records the chosen one's name in its start event.
 */
package uauho

enum class PaymentFlowType {
    PG_PAY_V2,
    PG_PAY_V2_SIMPLE
}
