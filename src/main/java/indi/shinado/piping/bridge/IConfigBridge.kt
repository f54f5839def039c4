package indi.shinado.piping.bridge

/**
 * What a launcher asks its host to open.
 */
interface IConfigBridge {
    fun displayThemes()

    fun store()

    fun config()
}
