/*
 * Lets package request use hnxwl.B2bPgV2RequestInternal under the same name.
 */
package request

typealias B2bPgV2RequestInternal = hnxwl.B2bPgV2RequestInternal
