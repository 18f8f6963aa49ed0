package app.quarodex

/** Minutes and zero-padded seconds, as MainViewModel formats durations: 125 gives "2:05". */
fun formatDurationUi(seconds: Int): String = String.format("%d:%02d", seconds / 60, seconds % 60)
