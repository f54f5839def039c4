package com.ss.arison.multiple

/**
 * New themes are there to look at.
 */
class ThemeChangedEvent
