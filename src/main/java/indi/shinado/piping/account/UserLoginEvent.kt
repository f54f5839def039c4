package indi.shinado.piping.account

/**
 * Posted on EventBus when a user has signed in.
 */
class UserLoginEvent(val user: UserInfo?)
