/*
 * Maps each call note to its id, for use as a key.
 */
package app.quarodex

internal object CallNoteIdKey : Function1<CallNote, Any> {
    override fun invoke(note: CallNote): Any = note.id
}
