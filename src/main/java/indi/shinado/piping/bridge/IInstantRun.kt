/*
 * A callback for refreshing the instant runs that an implementer holds.
 */
package indi.shinado.piping.bridge

interface IInstantRun {
    fun updateInstantRuns()
}
