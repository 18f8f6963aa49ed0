/*
 * Carries the icon, text, badge and live flag shown on one feature panel's card.
 */
package app.quarodex

import androidx.compose.ui.graphics.vector.ImageVector

data class FeatureCardModel(
    val feature: FeaturePanel,
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
    val badge: String,
    val live: Boolean
)
