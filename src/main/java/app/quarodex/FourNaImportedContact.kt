/*
 * One imported contact record holding an id, name and number.
 */
package app.quarodex

data class FourNaImportedContact(
    val id: String,
    val name: String,
    val number: String,
)
