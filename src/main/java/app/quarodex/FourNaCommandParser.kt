/*
 * Turns a free-text command into a FourNaIntent by running a fixed sequence of keyword checks,
 * each returning as soon as it matches. The input is trimmed and whitespace-collapsed once. The
 * original-case text feeds the regexes that pull out contacts, references and amounts. A
 * lowercased copy drives keyword matching and the provider, network and SIM-slot helpers. Because
 * branches run in order, a phrase caught by an earlier branch (cash-out before send, send before
 * call) never reaches a later one, and anything left over yields Unknown carrying the untouched
 * raw input.
 */
package app.quarodex

object FourNaCommandParser {
    fun parse(raw: String): FourNaIntent {
        // Collapsing runs of whitespace to one space keeps the fixed substring offsets used for
        // the reverse-call prefixes aligned with the text.
        val text = raw.trim().replace(Regex("\\s+"), " ")
        if (text.isBlank()) return FourNaIntent.Unknown(raw)
        val lower = text.lowercase()

        // Each prefix ends in a space, so "caller" does not count as "call ". The result is only
        // used by the call branch near the end.
        val callPrefix = listOf("call ", "fonera ", "fona ", "shayela ").firstOrNull {
            lower.startsWith(it)
        }
        // These are substring checks, so the misspellings match anywhere in the text. This branch
        // comes before send, so "send ... cashout" becomes a cash-out.
        if (listOf("cashout", "cash out", "cashbut", "cash bt", "cashot", "ita cash").any { lower.contains(it) }) {
            // This provider list is narrower than detectProvider, so a provider outside these
            // four, such as "omari", gives null here.
            val provider = when {
                lower.contains("ecocash") -> "ECOCASH"
                lower.contains("onemoney") || lower.contains("one money") -> "ONEMONEY"
                lower.contains("innbucks") -> "INNBUCKS"
                lower.contains("telecash") -> "TELECASH"
                else -> null
            }
            // Needs at least three digits after "agent", "agent code" or "agentcode", with an
            // optional ':', '#' or '-'. For "cashout 20 agent code 12345", agentCode is "12345"
            // and the amount scan skips it, leaving "20".
            val agentCode = Regex("(?:agent(?:\\s+code)?|agentcode)\\s*[:#-]?\\s*(\\d{3,})", RegexOption.IGNORE_CASE)
                .find(text)?.groupValues?.getOrNull(1)
            // The amount is the first number that is not the agent code.
            val amount = Regex("\\d+(?:[.,]\\d{1,2})?")
                .findAll(text)
                .map { it.value.replace(',', '.') }
                .firstOrNull { it.filter(Char::isDigit) != agentCode }
            return FourNaIntent.Service(
                action = "CASH_OUT",
                provider = provider,
                network = detectNetwork(lower),
                simSlotIndex = detectSimSlot(lower),
                agentCode = agentCode,
                amount = amount
            )
        }

        // Any text containing "call" is kept out of this branch so that it can reach the call
        // branch.
        if (listOf("send ", "tumira ", "tuma ", "transfer ").any { lower.startsWith(it) } && !lower.contains("call")) {
            var recipient = text
                .replace(Regex("^(?:send|tumira|tuma|transfer)\\s+", RegexOption.IGNORE_CASE), "")
                .trim()
            // Cuts from the first space-preceded number, with an optional currency word or sign,
            // to the end. "send +263771234567 5" leaves "+263771234567"; the amount scan then sees
            // "263771234567" and "5" and keeps "5".
            recipient = recipient.replace(Regex("\\s+(?:usd|us\\$|\\$|zig|zwg)?\\s*\\d+(?:[.,]\\d{1,2})?.*$", RegexOption.IGNORE_CASE), "")
                .trim()
            // This takes the first number in the text that is not the recipient's own number,
            // whichever word it sits in. A comma decimal becomes a dot, so "5,50" gives "5.50".
            val amount = Regex("(?:usd|us\\$|\\$)?\\s*(\\d+(?:[.,]\\d{1,2})?)", RegexOption.IGNORE_CASE)
                .findAll(text)
                .map { it.groupValues[1].replace(',', '.') }
                .firstOrNull { it != recipient.removePrefix("+") }
            // "$" anywhere means USD, and USD wins when both currencies are mentioned.
            val currency = when {
                lower.contains("usd") || lower.contains("us$") || text.contains("$") -> "USD"
                lower.contains("zig") || lower.contains("zwg") -> "ZWG"
                else -> null
            }
            return FourNaIntent.Service(
                action = "SEND_MONEY",
                provider = detectProvider(lower),
                network = detectNetwork(lower),
                simSlotIndex = detectSimSlot(lower),
                recipientQuery = recipient.takeIf { it.isNotBlank() },
                amount = amount,
                currency = currency
            )
        }

        // Without a purchase verb, electricity text falls through to the later branches.
        if (lower.contains("zesa") || lower.contains("zetdc") || lower.contains("electricity")) {
            if (listOf("buy", "pay", "tenga", "purchase").any { lower.contains(it) }) {
                // The reference must be at least five letters, digits or hyphens after a meter,
                // account or ref keyword. "buy zesa meter 37012345678 $20" gives meter
                // "37012345678", amount "20" and currency USD.
                val meter = Regex("(?:meter|account|ref(?:erence)?)\\s*(?:number|no|#|:)?\\s*([A-Za-z0-9-]{5,})", RegexOption.IGNORE_CASE)
                    .find(text)?.groupValues?.getOrNull(1)
                // The amount is the first number that is not the meter number.
                val amount = Regex("(?:usd|us\\$|\\$)?\\s*(\\d+(?:[.,]\\d{1,2})?)", RegexOption.IGNORE_CASE)
                    .findAll(text)
                    .map { it.groupValues[1].replace(',', '.') }
                    .firstOrNull { it != meter }
                val currency = when {
                    lower.contains("usd") || lower.contains("us$") || text.contains("$") -> "USD"
                    lower.contains("zig") || lower.contains("zwg") -> "ZWG"
                    else -> null
                }
                return FourNaIntent.Service(
                    action = "ZESA",
                    provider = detectProvider(lower),
                    network = detectNetwork(lower),
                    simSlotIndex = detectSimSlot(lower),
                    amount = amount,
                    accountReference = meter,
                    currency = currency,
                    billName = "ZESA"
                )
            }
        }

        if (lower.contains("airtime") || lower.contains("top up") || lower.contains("topup") || lower.contains("recharge")) {
            if (listOf("buy", "tenga", "ndida", "get", "purchase").any { lower.contains(it) }) {
                // No number is excluded here, so whichever number comes first is taken as the
                // amount.
                val amount = Regex("(?:usd|us\\$|\\$)?\\s*(\\d+(?:[.,]\\d{1,2})?)", RegexOption.IGNORE_CASE)
                    .findAll(text)
                    .map { it.groupValues[1].replace(',', '.') }
                    .firstOrNull()
                val currency = when {
                    lower.contains("usd") || lower.contains("us$") || text.contains("$") -> "USD"
                    lower.contains("zig") || lower.contains("zwg") -> "ZWG"
                    else -> null
                }
                return FourNaIntent.Service(
                    action = "AIRTIME",
                    provider = detectProvider(lower),
                    network = detectNetwork(lower),
                    simSlotIndex = detectSimSlot(lower),
                    amount = amount,
                    currency = currency
                )
            }
        }

        // The first keyword in this order wins. The name is worked out before the verb check, so a
        // bill word alone falls through.
        val billName = when {
            lower.contains("dstv") -> "DStv"
            lower.contains("telone") -> "TelOne"
            lower.contains("liquid") -> "Liquid"
            lower.contains("water") -> "Water"
            lower.contains("rates") || lower.contains("council") -> "Council rates"
            lower.contains("insurance") -> "Insurance"
            else -> null
        }
        if (billName != null && listOf("pay", "buy", "settle").any { lower.contains(it) }) {
            // Here the reference needs only four characters, and "number" or "no" also count as
            // keywords.
            val reference = Regex("(?:account|subscriber|ref(?:erence)?|number|no)\\s*(?:#|:)?\\s*([A-Za-z0-9-]{4,})", RegexOption.IGNORE_CASE)
                .find(text)?.groupValues?.getOrNull(1)
            // The amount is the first number that is not the account reference.
            val amount = Regex("(?:usd|us\\$|\\$)?\\s*(\\d+(?:[.,]\\d{1,2})?)", RegexOption.IGNORE_CASE)
                .findAll(text)
                .map { it.groupValues[1].replace(',', '.') }
                .firstOrNull { it != reference }
            val currency = when {
                lower.contains("usd") || lower.contains("us$") || text.contains("$") -> "USD"
                lower.contains("zig") || lower.contains("zwg") -> "ZWG"
                else -> null
            }
            return FourNaIntent.Service(
                action = "BILL",
                provider = detectProvider(lower),
                network = detectNetwork(lower),
                simSlotIndex = detectSimSlot(lower),
                amount = amount,
                accountReference = reference,
                currency = currency,
                billName = billName
            )
        }

        // "bundle" alone is enough, but "data" also needs a purchase verb. No amount or provider
        // is extracted.
        if (lower.contains("bundle") || (lower.contains("data") && listOf("buy", "tenga", "ndida", "get").any { lower.contains(it) })) {
            return FourNaIntent.Service(
                action = "BUNDLES",
                provider = null,
                network = detectNetwork(lower),
                simSlotIndex = detectSimSlot(lower)
            )
        }

        // The offsets 13 and 15 are the lengths of "reverse call " and "reverse fonera ". Since
        // these start with "reverse", they never set callPrefix.
        if (lower.startsWith("reverse call ") || lower.startsWith("reverse fonera ")) {
            val contact = if (lower.startsWith("reverse call ")) {
                text.substring(13).trim()
            } else {
                text.substring(15).trim()
            }
            return if (contact.isBlank()) FourNaIntent.Unknown(raw) else FourNaIntent.ReverseCall(contact)
        }

        // Both "balance" and one of the query words must appear somewhere in the text.
        if (lower.contains("balance") && listOf("check", "show", "what", "tarisa", "ona").any { lower.contains(it) }) {
            return FourNaIntent.CheckBalance(detectNetwork(lower), detectSimSlot(lower))
        }

        if (lower.startsWith("remind me to call ")) {
            // The contact stops at the first " at ", " in " or " on ", so "remind me to call Tino
            // at 5pm" gives "Tino".
            val contact = text.substringAfter("remind me to call ", "")
                .trim()
                .split(Regex("\\s+(?:at|in|on)\\s+"), limit = 2)
                .firstOrNull()
                .orEmpty()
                .trim()
            return if (contact.isBlank()) FourNaIntent.Unknown(raw) else FourNaIntent.Reminder(contact)
        }

        // Call handling comes last, so every earlier keyword branch takes precedence over a call
        // prefix.
        if (callPrefix != null) {
            // Network and SIM slot are read from the full text before the line clause is stripped
            // from the remainder.
            val lineNetwork = detectNetwork(lower)
            val lineSim = detectSimSlot(lower)
            // Matches only "4na" as a whole word after "using", "via", "on" or "ne".
            val force4NaVoip = Regex("\\b(?:using|via|on|ne)\\s+4na\\b", RegexOption.IGNORE_CASE).containsMatchIn(text)
            // Drops the prefix, then everything from a line-selection clause to the end. "call
            // Rudo about rent via sim 2" leaves "Rudo about rent", and any subject after such a
            // clause is lost.
            val remainder = text.substring(callPrefix.length).trim()
                .replace(Regex("\\s+(?:using|via|on|ne)\\s+(?:netone|econet|telecel|sim\\s*[12]|4na)\\b.*$", RegexOption.IGNORE_CASE), "")
                .trim()
            val subjectMatch = Regex("\\s+(?:about|regarding|subject(?:\\s+is)?|nezve)\\s+(.+)$", RegexOption.IGNORE_CASE)
                .find(remainder)
            val subject = subjectMatch?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotBlank() }
            // The contact is the text before the subject keyword, so the example above gives
            // contact "Rudo", subject "rent" and SIM slot 1.
            val contact = subjectMatch?.let { remainder.substring(0, it.range.first).trim() } ?: remainder
            return if (contact.isBlank()) {
                FourNaIntent.Unknown(raw)
            } else {
                FourNaIntent.Call(contact, subject, lineNetwork, lineSim, force4NaVoip)
            }
        }

        return FourNaIntent.Unknown(raw)
    }

    /**
     * The first listed provider found wins, so a text naming two providers gets the earlier one in
     * this list.
     */
    private fun detectProvider(lower: String): String? = when {
        lower.contains("ecocash") -> "ECOCASH"
        lower.contains("onemoney") || lower.contains("one money") -> "ONEMONEY"
        lower.contains("telecash") -> "TELECASH"
        lower.contains("omari") || lower.contains("o'mari") -> "OMARI"
        lower.contains("paynow") || lower.contains("pay now") -> "PAYNOW"
        lower.contains("innbucks") -> "INNBUCKS"
        lower.contains("clicknpay") || lower.contains("click n pay") -> "CLICKNPAY"
        lower.contains("hot recharge") -> "HOT"
        else -> null
    }

    /**
     * The first network found in this order wins when several are named.
     */
    private fun detectNetwork(lower: String): UssdNetwork? = when {
        lower.contains("netone") || lower.contains("net one") -> UssdNetwork.NETONE
        lower.contains("econet") -> UssdNetwork.ECONET
        lower.contains("telecel") -> UssdNetwork.TELECEL
        else -> null
    }

    // Maps "sim 1"/"sim 2" to zero-based slot indices.
    private fun detectSimSlot(lower: String): Int? = when {
        // The word boundaries keep "sim 12" from matching slot 0, while "sim1" still matches.
        Regex("\\bsim\\s*1\\b").containsMatchIn(lower) -> 0
        Regex("\\bsim\\s*2\\b").containsMatchIn(lower) -> 1
        else -> null
    }
}
