/*
 * Two empty subclasses of wlgrx.JsonModel: a payload and a response.
 */
package b2bpg

class B2BPgPayload : wlgrx.JsonModel()

class B2BPgResponse : wlgrx.JsonModel()
