/*
 * The two visibility levels a card can have: public or private.
 */
package app.quarodex.core.realtime

enum class CardVisibility { PUBLIC, PRIVATE }
