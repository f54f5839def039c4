package com.ss.berris.themes

/**
 * Back to the launcher's defaults: its configurations are cleared and the app restarts.
 */
class ThemeResetEvent
