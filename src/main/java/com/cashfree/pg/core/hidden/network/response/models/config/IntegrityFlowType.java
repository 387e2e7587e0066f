/*
 * Names the two integrity flow kinds: GOOGLE and NONE.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

public enum IntegrityFlowType {
    GOOGLE,
    NONE
}
