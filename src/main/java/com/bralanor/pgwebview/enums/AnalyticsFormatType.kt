/*
 * Names two clickstream analytics formats: taxonomy and old.
 */
package com.bralanor.pgwebview.enums

enum class AnalyticsFormatType() {
    TAXONOMY_CLICKSTREAM,
    OLD_CLICKSTREAM, ;
}
