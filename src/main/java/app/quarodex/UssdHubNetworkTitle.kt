package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.ui.theme.FonaTeal

/** Section title for the active network's services, falling back to "SIM" when no network is known. */
@Composable
internal fun LazyItemScope.UssdHubNetworkTitle(
    activeNetwork: UssdNetwork?
) {
  // A network labelled "abc" gives "ABC SERVICES"; with no active network the title reads "SIM
  // SERVICES".
  Text(
          text = "${activeNetwork?.label?.uppercase() ?: "SIM"} SERVICES",
          color = FonaTeal,
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          letterSpacing = 1.2.sp,
          modifier = Modifier.padding(top = 2.dp)
        )
}
