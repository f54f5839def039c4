package com.ss.berris.impl

/**
 * Test builds are the debug builds.
 */
fun isTestMode(): Boolean = AppInfo.isDebug()
