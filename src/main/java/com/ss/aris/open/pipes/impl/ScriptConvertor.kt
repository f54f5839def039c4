package com.ss.aris.open.pipes.impl

object ScriptConvertor {
    /**
     * The script that runs a base pipe: its default pipe, or its search for the value.
     */
    @JvmStatic
    fun getScript(id: Int, value: String): String = "pipe://id=$id" + if (value.isEmpty()) "" else "&value=$value"
}
