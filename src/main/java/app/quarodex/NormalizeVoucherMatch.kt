/*
 * Maps a regex match to its matched text run through normalizeVoucherCandidate.
 */
package app.quarodex

import kotlin.text.MatchResult

internal object NormalizeVoucherMatch : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String =
        normalizeVoucherCandidate(match.value)
}
