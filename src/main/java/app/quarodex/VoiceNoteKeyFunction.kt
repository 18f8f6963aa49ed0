package app.quarodex

/**
 * The voice inbox's row key: the note's id, read from an untyped list item.
 */
internal object VoiceNoteKeyFunction : (Any?) -> Any {
    override fun invoke(note: Any?): Any = (note as VoiceNote).id
}
