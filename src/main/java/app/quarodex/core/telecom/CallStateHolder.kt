package app.quarodex.core.telecom

/** The currently active call, if any. */
object CallStateHolder { @Volatile var active: ActiveCall? = null }
