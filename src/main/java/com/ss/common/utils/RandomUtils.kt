package com.ss.common.utils

import kotlin.random.Random

object RandomUtils {

    /**
     * A random number from the smaller bound to the larger, both included; the bounds may come in
     * either order.
     */
    fun randomBetween(a: Int, b: Int): Int = Random.nextInt(minOf(a, b), maxOf(a, b) + 1)
}
