package com.ss.aris.open.pipes

import com.ss.aris.open.pipes.entity.Pipe

/**
 * A kind of command, found by its id; it turns typed text into pipes.
 */
abstract class BasePipe(val id: Int) {
    abstract val defaultPipe: Pipe?

    abstract fun search(input: String): List<Pipe>
}
