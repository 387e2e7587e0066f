/*
 * Builds ConfigFlags from capture groups 1 and 2 of a destructured match. Building runs inside
 * runCatching, so a missing group is caught. The outcome passes through helpers with null beside
 * it, and the final value is cast to ConfigFlags?.
 */
package com.zalmeza.android.fpjs_pro_internal

import kotlin.text.MatchResult

internal object MatchResultParser : (Any?) -> Any? {
    override fun invoke(matchResult: Any?): Any? {
        val p = matchResult as MatchResult.Destructured
        return com.facebook.yoga.b.f(
            androidx.camera.video.s.h(
                runCatching {
                    ConfigFlags(p.match.groupValues[1], p.match.groupValues[2])
                }
            ),
            null
        ) as ConfigFlags?
    }
}
