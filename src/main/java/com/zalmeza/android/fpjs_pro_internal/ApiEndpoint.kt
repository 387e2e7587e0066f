/*
 * Builds a data source whose URL comes from a parsed line: an index found from its label and range
 * is formatted with the label into the line's key, and the source is appended as a query
 * parameter. Its entries are always empty.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri

internal class ApiEndpoint(
    parsed: ParsedLine,
) : DataSource {

    override val url: String = parsed.let { t ->
        val label = t.label
        val range = t.range
        // Falls back to the start of the range when the lookup yields no value
        val index = (com.facebook.yoga.b.f(
            androidx.camera.video.s.i(RangedLookup(label, range)),
            range.first,
        ) as Number).toInt()
        // The key serves as the format string, with the index as the first argument and the label
        // as the second.
        val formatted = String.format(t.key, index, label)

        Uri.parse(formatted)
            .buildUpon()
            .appendQueryParameter(
                RegularSystemClockTick.parameterName(),
                "${FontInfoCollector.prefix()}/${t.source}",
            )
            .build()
            .toString()
    }

    override val config: IntCollector = DefaultCollector
    override val entries: Map<String, String> = emptyMap()

    override fun entriesFor(context: RequestContext): Map<String, String> = emptyMap()
}
