/*
 * Declares two flow variants, V1 and V2, as enum constants.
 */
package com.valdano.intent.sdk.ui.b2bPg.models.enums

enum class B2bPgFlow {
    V1,
    V2
}
