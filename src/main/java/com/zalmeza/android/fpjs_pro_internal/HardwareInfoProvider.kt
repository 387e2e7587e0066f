/*
 * Reads hardware data chosen by kind. Kind 0 parses /proc/cpuinfo into sections of key-value
 * pairs, then splits them into shared pairs and per-processor pairs. Any other kind lists each
 * network interface's name and up state. Nothing is cached, so every invoke reads the system
 * again.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File
import java.net.NetworkInterface

internal class HardwareInfoProvider(
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> {
            // Adding a blank line at each end bounds the first and last sections the same way as
            // the inner ones.
            val lines = listOf("") + File("/proc/cpuinfo").readText().lines() + listOf("")

            // Indexes of blank lines that directly follow another blank line
            val repeatedBlankIndexes = lines
                .mapIndexed { index, line -> Pair(line, index) }
                .zipWithNext { previous, current ->
                    current.second.takeIf { previous.first.isBlank() && current.first.isBlank() }
                }
                .filterNotNull()

            // This collapses each run of blank lines to its first line. For example, blanks at 0,
            // 1 and 2 keep only 0, so each pair of neighbouring blanks brackets exactly one
            // section.
            val cleanLines = lines.filterIndexed { index, _ -> index !in repeatedBlankIndexes }

            // Each section spans the lines between two blank lines
            val sections = cleanLines
                .mapIndexed { index, line -> index.takeIf { line.isBlank() } }
                .filterNotNull()
                .zipWithNext { start, end -> cleanLines.subList(start, end) }
                .map { section ->
                    section.mapNotNull { line ->
                        line.split(":", limit = 2)
                            .takeIf { it.size == 2 }
                            ?.map { it.trim() }
                            ?.let { Pair(it[0], it[1]) }
                    }
                }
                .filter { it.isNotEmpty() }

            // From each section, this keeps the pairs from the first q.g match onward and then
            // removes the matching pairs themselves. Sections with no match drop out.
            val perProcessor = sections
                .map { section -> section.dropWhile { !com.bumptech.glide.load.engine.q.g(it) } }
                .filter { it.isNotEmpty() }
                .map { section -> section.filterNot { com.bumptech.glide.load.engine.q.g(it) } }

            // The pairs before the first q.g match in every section are merged into one flat list.
            val common = sections
                .map { section -> section.takeWhile { !com.bumptech.glide.load.engine.q.g(it) } }
                .filter { it.isNotEmpty() }
                .flatten()

            CpuInfo(common, perProcessor)
        }

        else -> NetworkInterface.getNetworkInterfaces()
            .toList()
            .filterNotNull()
            .mapNotNull { networkInterface ->
                val result: Result = try {
                    // NetworkInterface.isUp can throw SocketException, so the read is caught as an
                    // ErrorResult instead of aborting the whole list.
                    OkResult(NamedFlag(networkInterface.name, networkInterface.isUp))
                } catch (e: Throwable) {
                    ErrorResult(e)
                }
                com.facebook.yoga.b.f(result, null) as NamedFlag?
            }
    }
}
