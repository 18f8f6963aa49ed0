/*
 * Draws the play button label as an icon, a gap and a word. Both the icon and the word switch
 * between stop and listen forms from the shared playing flag. Reading the flag during composition
 * makes the label recompose whenever the flag changes.
 */
package app.quarodex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class VoiceNotePlayButtonLabel(private val playing: MutableState<Boolean>) :
  @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope,
  ) {
    Icon(
      if (playing.value) Icons.Filled.Stop else Icons.Filled.PlayArrow,
      null,
      Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text(if (playing.value) "Stop" else "Listen")
  }
}
