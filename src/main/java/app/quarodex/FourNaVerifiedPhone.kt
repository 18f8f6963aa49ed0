/*
 * Pairs a phone number with a flag marking it as primary.
 */
package app.quarodex

data class FourNaVerifiedPhone(val number: String, val primary: Boolean)
