package app.quarodex.ui.theme

/** The 4NA teal under the other spellings the screens use (a file of its own: fonaTeal's getter has the same JVM name). */
val FonaTeal = fonaTeal
val Teal = fonaTeal
