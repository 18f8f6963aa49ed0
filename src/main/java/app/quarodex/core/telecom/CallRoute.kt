package app.quarodex.core.telecom

/** Which path a call uses. */
enum class CallRoute { INTERNET, SIM }
