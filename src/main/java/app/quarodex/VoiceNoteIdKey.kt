/*
 * Maps each voice note to its id, for use as a key.
 */
package app.quarodex

internal object VoiceNoteIdKey : Function1<VoiceNote, Any> {
    override fun invoke(note: VoiceNote): Any = note.id
}
