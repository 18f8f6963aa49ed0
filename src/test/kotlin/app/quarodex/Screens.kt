/*
 * Compose test helpers. One collects every text string in the unmerged semantics tree. The other
 * draws the activity's root view into a bitmap and writes it as a PNG.
 */
package app.quarodex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import java.io.File

/** Test host helpers: the texts on the screen, and the window drawn into a PNG (captureToImage never returns here). */
object Screens {
    /**
     * The unmerged tree lists texts that would otherwise be folded into a parent node. A node can
     * carry several Text entries, and flatMap keeps them in node order.
     */
    fun texts(rule: ComposeTestRule): List<String> =
        rule.onAllNodes(SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    fun save(rule: ComposeTestRule, name: String): File {
        val view = (rule.onRoot().fetchSemanticsNode().root as ViewRootForTest).view.rootView
        // createBitmap rejects a zero width or height, so an unmeasured view gets at least a 1×1
        // bitmap.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The screens.dir system property chooses the folder, with target/screens as the fallback.
        // mkdirs creates it, and a file with the same name is overwritten.
        val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
        return File(dir, "$name.png").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
