/*
 * Renders a leading All chip followed by one filter chip per allowed category, all reading and
 * writing the same categoryFilter state, so selecting one chip deselects the others on the next
 * recomposition. The row scrolls sideways when the chips overflow its width, and with an empty
 * category list only All remains.
 */
package app.quarodex

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Horizontally scrolling row of category filter chips; a null filter means "all categories". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.UssdHubCategoryChips(
    allowedCategories: List<UssdCategory>,
    categoryFilter: MutableState<UssdCategory?>
) {
  Row(
          modifier =
                  Modifier.fillMaxWidth()
                          .horizontalScroll(rememberScrollState()),
          horizontalArrangement = Arrangement.spacedBy(7.dp)
        ) {
    // This chip is selected only when the filter is null, and its remembered click lambda keeps
    // one instance across recompositions.
    FilterChip(
            selected = categoryFilter.value == null,
            onClick = remember { { categoryFilter.value = null } },
            label = { Text("All") }
          )

    for (category: UssdCategory in allowedCategories) {
      // Keying remember on category rebuilds the click handler if a different category lands in
      // this slot, so a stale lambda never sets the wrong filter.
      FilterChip(
              selected = categoryFilter.value == category,
              onClick = remember(category) { { categoryFilter.value = category } },
              label = {
                Text(
                        // Payments are shown to the user as utilities
                        text = if (category == UssdCategory.PAYMENTS) {
                          "Utilities"
                        } else {
                          category.label
                        }
                      )
              }
            )
    }
  }
}
