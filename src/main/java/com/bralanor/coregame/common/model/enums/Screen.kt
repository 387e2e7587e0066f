/*
 * A host view that reports which ScreenType it shows.
 */
package com.bralanor.coregame.common.model.enums

interface Screen {
    val screenType: ScreenType
}
