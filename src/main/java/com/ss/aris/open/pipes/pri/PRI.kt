/*
 * Parses a pipe reference into its numeric id and value, returning null when the scheme is missing
 * or the id is absent or not a number.
 */
package com.ss.aris.open.pipes.pri

/**
 * A pipe reference, "pipe://id=N" with an optional "&value=TEXT".
 */
class PRI(val id: Int, val value: String) {
    companion object {
        private const val SCHEME = "pipe://"

        @JvmStatic
        fun parse(s: String?): PRI? {
            if (s == null || !s.startsWith(SCHEME)) return null
            val params = s.removePrefix(SCHEME).split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
            val id = params["id"]?.toIntOrNull() ?: return null
            return PRI(id, params["value"] ?: "")
        }
    }
}
