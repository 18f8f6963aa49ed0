package app.quarodex

/**
 * Finds the voucher PIN in [text]: digit groups that may be split by spaces or dashes, of a length a
 * PIN can have. The longest candidate wins; null when there is none.
 */
internal fun extractVoucherPin(text: String): String? =
    Regex("\\d[\\d -]*\\d").findAll(text)
        .map(NormalizeVoucherMatch)
        .filter(IsVoucherLengthCandidate)
        .maxByOrNull { it.length }
