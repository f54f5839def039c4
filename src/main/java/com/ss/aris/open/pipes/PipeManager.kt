/*
 * Finds a base pipe by id, and collects all base pipes' search results in list order.
 */
package com.ss.aris.open.pipes

import com.ss.aris.open.pipes.entity.Pipe

class PipeManager(private val basePipes: List<BasePipe>) {

    fun getBasePipeById(id: Int): BasePipe? = basePipes.firstOrNull { it.id == id }

    fun search(input: String): List<Pipe> = basePipes.flatMap { it.search(input) }
}
