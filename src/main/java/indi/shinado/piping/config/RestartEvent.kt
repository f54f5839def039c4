/*
 * An empty marker class that carries no data, only its type.
 */
package indi.shinado.piping.config

class RestartEvent
