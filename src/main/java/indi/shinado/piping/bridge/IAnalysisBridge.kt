/*
 * Lets shared code hand a named event to a reporter the host supplies.
 */
package indi.shinado.piping.bridge

interface IAnalysisBridge {
    fun report(event: String)
}
