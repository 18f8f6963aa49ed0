package app.quarodex

/**
 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
const val CALL_SIGNAL_TTL_MS = 24L * 60L * 60L * 1000L
