package app.quarodex

/** The digits of a voucher candidate, with its spaces and dashes dropped. */
internal fun normalizeVoucherCandidate(value: String): String = value.filter(Char::isDigit)
