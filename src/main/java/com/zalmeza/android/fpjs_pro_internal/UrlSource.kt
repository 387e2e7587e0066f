/*
 * Implements ProbeSource with two unrelated constructors that fill the same three untyped fields.
 * The first builds a URL string from a scope: it picks an index in the scope's range from the
 * interpreter string, fills the parent template, and appends one query parameter. The second
 * stores picker state and two overlay gradient drawables. The getters cast the fields back, so
 * getName and getStatus fail with a cast error on instances made by the second constructor.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import kotlin.ranges.IntRange

internal class UrlSource : ProbeSource {
    @JvmField
    val name: Any

    @JvmField
    val status: Any

    @JvmField
    val extras: Any

    constructor(q: Scope) {
        val range = q.constants as IntRange
        val interpreter = q.interpreter as String
        // Falls back to the first value of the range when the selection fails.
        val shardIndex = (androidx.camera.video.s.k(
            androidx.camera.video.s.h(HashRangeSelector(interpreter, range)),
            range.first
        ) as Number).toInt()
        // The template receives the index first and the interpreter string second, so its format
        // specifiers must take an integer and then a string in that order.
        val uri = Uri.parse((q.parent as String).format(shardIndex, interpreter))
        val builder = uri.buildUpon()
        builder.appendQueryParameter(
            QueryKeyString.value(),
            QueryValuePrefix.value() + "/" + (q.suffix as String)
        )
        // name holds the full URL string, with the added query parameter encoded by the Uri
        // builder.
        name = builder.build().toString()
        status = DefaultStatus
        extras = kotlin.collections.I.d()
    }

    // Holds the picker state together with the top and bottom overlay gradients.
    constructor(pickerState: com.henninghall.date_picker.i, view: View) {
        extras = pickerState
        val topOverlay = view.findViewById<ImageView>(com.henninghall.date_picker.g.overlay_top)
        val bottomOverlay = view.findViewById<ImageView>(com.henninghall.date_picker.g.overlay_bottom)
        name = topOverlay.drawable as GradientDrawable
        status = bottomOverlay.drawable as GradientDrawable
    }

    override fun getValues(): Map<*, *> {
        return kotlin.collections.I.d()
    }

    override fun getStatus(): Status {
        return status as DefaultStatus
    }

    override fun getExtras(): Map<*, *> {
        return extras as Map<*, *>
    }

    override fun getName(): String {
        return name as String
    }
}
