package app.quarodex

import androidx.compose.ui.graphics.vector.ImageVector

/** Lien affiché sur la carte d'appel en cours : libellé, valeur et icône. */
internal data class LiveCardLink(
    val label: String,
    val value: String,
    val icon: ImageVector,
)
