package indi.shinado.piping.bridge

/**
 * Runs a script ("pipe://id=N" or a typed command) as if typed.
 */
interface IScriptExecutor {
    fun execute(script: String)
}
