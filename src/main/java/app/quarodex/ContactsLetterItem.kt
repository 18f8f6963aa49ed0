/*
 * Draws one alphabetical group heading as a lazy-list item, in the theme's primary colour.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Letter header item for ContactsScreen.
 */
internal class ContactsLetterItem(
    private val letter: String,
): @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(itemScope: LazyItemScope) {
    // The 14dp top and 4dp bottom padding put more space above the letter than below, so it reads
    // as the heading of the rows that follow.
    Text(letter, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 20.dp, top = 14.dp, bottom = 4.dp))
  }
}
