package indi.shinado.piping.account

/**
 * Posted on EventBus to open the sign-in screen; flag and from are handed to LoginActivity.launch.
 */
class LoginRequestEvent(val flag: Int, val from: String?)
