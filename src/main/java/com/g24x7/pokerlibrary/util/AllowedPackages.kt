/*
 * Fixed set of host package names, each production name paired with its .stage variant, filled
 * once when the object first initializes.
 */
package com.g24x7.pokerlibrary.util

object AllowedPackages {
    val packageNames = HashSet<String>()

    init {
        packageNames.add("com.my11circle.android")
        packageNames.add("com.my11circle.android.stage")

        packageNames.add("apps.rummycircle.com.mobilerummy")
        packageNames.add("apps.rummycircle.com.mobilerummy.stage")

        packageNames.add("com.playcircle.android")
        packageNames.add("com.playcircle.android.stage")
    }
}
