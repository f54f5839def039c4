package com.ss.aris.open.pipes.entity

/**
 * One runnable result: an app to open, a list to show.
 */
class Pipe(val id: Int, val displayName: String, private val execution: () -> Unit) {
    fun startExecution() = execution()
}
