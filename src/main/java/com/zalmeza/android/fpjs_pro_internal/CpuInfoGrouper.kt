/*
 * Builds a function that turns CpuInfo into a map with three entries, keyed by .b.a() calls. The
 * entries are the common pairs as a map, the pairs shared by every processor as a map, and one map
 * per processor of the pairs that remain.
 */
package com.zalmeza.android.fpjs_pro_internal

// Splits CPU info into common lines, lines identical on every processor, and the remaining per-processor lines
internal typealias CpuInfoGrouper = (CpuInfo) -> Map<String, Any>

internal fun CpuInfoGrouper(): CpuInfoGrouper =
    { cpuInfo ->
        val commonLines = cpuInfo.commonInfo
        val processorsLines = cpuInfo.perProcessorInfo
        val processorsCount = processorsLines.size
        val processorsLinesFlat = processorsLines.flatten()
        val groupedProcessorLines =
            processorsLinesFlat
                .groupBy { it }
                .mapNotNull {
                    // A pair counts as shared when its count in the flattened list equals the
                    // processor count. So two copies of a pair on one processor, out of two
                    // processors, also qualify. With no processors, nothing is grouped.
                    if (it.value.size == processorsCount) {
                        it.key
                    } else {
                        null
                    }
                }
        val filterOutKeys = groupedProcessorLines
            .map { it.first }
            .toSet()

        val linesPerProcessorNoFlat = processorsLines.map { processorLines ->
            processorLines.filter { processorLine ->
                processorLine.first !in filterOutKeys
            }
        }

        mapOf(
            beta.b.a() to commonLines.toMap(),
            versionKeys.b.a() to groupedProcessorLines.toMap(),
            systemProperties.b.a() to linesPerProcessorNoFlat.map { it.toMap() },
        )
    }
