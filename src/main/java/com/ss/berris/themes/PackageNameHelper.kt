package com.ss.berris.themes

/**
 * The key themes are kept under, on the server ("cPackageName") and in the local table
 * ("packageName"): an app's package without its ".pro" suffix, so the pro and the free build of
 * one launcher share their themes.
 */
object PackageNameHelper {
    @JvmStatic
    fun mapPackageName(pkg: String): String = pkg.removeSuffix(".pro")
}
