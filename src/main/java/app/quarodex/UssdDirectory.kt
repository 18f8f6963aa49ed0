/*
 * Holds a fixed, in-memory catalogue of USSD shortcut entries, each tagged with a network and a
 * category, and answers the app's lookups against it. The list is built once, when the object is
 * first accessed, and nothing here modifies it afterwards. Filtering methods derive subsets by
 * category, network and id. The three per-network methods each pick one entry by a hard-coded id
 * and return null for UssdNetwork.ANY. A contact number is normalised by localZimbabweNumber
 * before callMeBackCode fills the number placeholder of the matching call-me-back template, and
 * networkFromCarrierLabel produces the UssdNetwork value that those per-network methods take.
 */
package app.quarodex

import java.util.Locale

/**
 * Local directory of common Zimbabwe USSD shortcuts.
 */
object UssdDirectory {
    /**
     * Entry ids are the keys every lookup below searches by, and they are all distinct, whereas
     * dial codes repeat: "*111#" serves three entries and "*828#" two. Declaration order matters,
     * because cashSendServices keeps the first of any duplicates and universalServices falls back
     * to this order for unranked entries. In every templated code here, each brace placeholder
     * such as {agent_code} has a UssdInput with the same id, and entries without inputs contain no
     * placeholders.
     */
    val services: List<UssdService> = listOf(
        // NetOne
        UssdService("netone_balance", "Check balance", "*134#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Check your main airtime balance."),
        UssdService(
            "netone_recharge",
            "Recharge airtime",
            "*133*{pin}#",
            UssdNetwork.NETONE,
            UssdCategory.AIRTIME_BUNDLES,
            "Load airtime using a scratch-card PIN.",
            listOf(UssdInput("pin", "Recharge PIN", "Enter scratch-card PIN"))
        ),
        UssdService("netone_usd_bundles", "USD bundles", "*379#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Buy USD-denominated internet bundles."),
        UssdService("netone_zig_bundles", "ZiG bundles", "*171#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Buy ZiG-denominated internet bundles."),
        UssdService("netone_usd_balance", "USD bundle balance", "*379*6#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Check remaining USD bundle balance."),
        UssdService(
            "netone_obb",
            "Out-of-bundle browsing",
            "*130#",
            UssdNetwork.NETONE,
            UssdCategory.SELF_SERVICE,
            "Allow, block or check out-of-bundle browsing status from the official NetOne OBB menu."
        ),
        UssdService("netone_social", "Social media bundles", "*379*1#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Open NetOne social media bundle options."),
        UssdService("netone_mogigs", "Mo'Gigs bundles", "*379*2#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Open Mo'Gigs bundle options."),
        UssdService("netone_fusion", "OneFusion bundles", "*379*3#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Open OneFusion bundle options."),
        UssdService("netone_dollar_day", "Dollar a Day", "*379*4#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Open Dollar a Day bundle options."),
        UssdService("netone_khuluma", "Khuluma voice bundles", "*379*5#", UssdNetwork.NETONE, UssdCategory.AIRTIME_BUNDLES, "Open Khuluma voice bundle options."),
        UssdService("onemoney_menu", "OneMoney", "*111#", UssdNetwork.NETONE, UssdCategory.MONEY, "Open the OneMoney menu."),
        UssdService("onemoney_register_send", "OneMoney register / send money", "*111*1#", UssdNetwork.NETONE, UssdCategory.MONEY, "Open OneMoney registration or send-money options."),
        UssdService("onemoney_airtime", "OneMoney airtime", "*111*2#", UssdNetwork.NETONE, UssdCategory.MONEY, "Buy airtime through OneMoney."),
        UssdService("onemoney_payment", "OneMoney payments", "*111*3#", UssdNetwork.NETONE, UssdCategory.MONEY, "Make a payment through OneMoney."),
        UssdService(
            "onemoney_cashout",
            "OneMoney cash-out menu",
            "*111*4#",
            UssdNetwork.NETONE,
            UssdCategory.MONEY,
            "Open the OneMoney cash-out menu when the direct shortcut does not match your wallet or currency menu."
        ),
        UssdService(
            "onemoney_cashout_direct",
            "OneMoney cash out",
            "*111*4*1*{agent_code}*{amount}#",
            UssdNetwork.NETONE,
            UssdCategory.MONEY,
            "Prepare the direct OneMoney cash-out shortcut with an agent code and amount. If your wallet or currency menu differs, use the OneMoney cash-out menu (*111*4#).",
            listOf(
                UssdInput("agent_code", "Agent code", "Enter OneMoney agent code"),
                UssdInput("amount", "Amount", "Enter cash-out amount")
            )
        ),
        UssdService("netone_number", "Check my number", "*123*1#", UssdNetwork.NETONE, UssdCategory.SELF_SERVICE, "Check your NetOne mobile number. Registration may be required."),
        UssdService("netone_puk", "Request PUK", "*123*3#", UssdNetwork.NETONE, UssdCategory.SELF_SERVICE, "Request SIM PUK information."),
        UssdService("netone_apn", "APN settings", "*123*4#", UssdNetwork.NETONE, UssdCategory.SELF_SERVICE, "Request or configure NetOne APN settings."),
        UssdService(
            "netone_call_me_back",
            "Call me back",
            "*141*{number}#",
            UssdNetwork.NETONE,
            UssdCategory.SELF_SERVICE,
            "Send a NetOne call-me-back request.",
            listOf(UssdInput("number", "Phone number", "Choose a contact or enter a number"))
        ),

        // Econet
        UssdService(
            "econet_self_service",
            "Econet self-service & data protection",
            "*111#",
            UssdNetwork.ECONET,
            UssdCategory.SELF_SERVICE,
            "Open Econet self-service for balance enquiries, airtime services and out-of-bundle browsing/data protection."
        ),
        UssdService("econet_bundles", "Bundles", "*143#", UssdNetwork.ECONET, UssdCategory.AIRTIME_BUNDLES, "Open Econet data, social and voice bundle options."),
        UssdService("econet_smartbiz", "SmartBiz", "*543#", UssdNetwork.ECONET, UssdCategory.AIRTIME_BUNDLES, "Open Econet SmartBiz services."),
        UssdService("ecocash", "EcoCash", "*151#", UssdNetwork.ECONET, UssdCategory.MONEY, "Open the EcoCash menu."),
        UssdService("ecocash_kashagi", "EcoCash KaShagi loan", "*151*6#", UssdNetwork.ECONET, UssdCategory.LOANS, "Open the EcoCash KaShagi loan menu for eligible customers."),
        UssdService(
            "ecocash_cashout_direct",
            "EcoCash cash out",
            "*153*3*1*{agent_code}*{amount}#",
            UssdNetwork.ECONET,
            UssdCategory.MONEY,
            "Cash out USD directly at an EcoCash agent. Enter the agent code and amount; your wallet PIN remains inside the provider's USSD session.",
            listOf(
                UssdInput("agent_code", "Agent code", "Enter EcoCash agent code"),
                UssdInput("amount", "Amount", "Enter USD amount")
            )
        ),
        UssdService("econet_balance", "Check airtime balance", "*125#", UssdNetwork.ECONET, UssdCategory.AIRTIME_BUNDLES, "Check your Econet airtime balance."),
        UssdService("econet_recharge", "Recharge airtime", "*121*{pin}#", UssdNetwork.ECONET, UssdCategory.AIRTIME_BUNDLES, "Recharge with an airtime PIN.", listOf(UssdInput("pin", "Recharge PIN", "Enter airtime PIN"))),
        UssdService("econet_pin_recovery", "Damaged-card PIN help", "*111#", UssdNetwork.ECONET, UssdCategory.SELF_SERVICE, "Open Econet options used for damaged-card or PIN assistance."),
        UssdService("econet_emergency", "Emergency airtime credit", "*179#", UssdNetwork.ECONET, UssdCategory.AIRTIME_BUNDLES, "Request emergency airtime credit."),
        UssdService("econet_call_me_back", "Call me back", "*555*{number}#", UssdNetwork.ECONET, UssdCategory.SELF_SERVICE, "Send a call-me-back request to an Econet number.", listOf(UssdInput("number", "Phone number", "e.g. 0772..."))),
        UssdService("econet_roaming", "Activate prepaid roaming", "*140#", UssdNetwork.ECONET, UssdCategory.SELF_SERVICE, "Open prepaid roaming activation."),
        UssdService("econet_bureau", "EcoCash Bureau de Change", "*150#", UssdNetwork.ECONET, UssdCategory.MONEY, "Open EcoCash Bureau de Change services."),

        // Telecel Zimbabwe
        UssdService("telecel_balance", "Balance enquiry", "*122#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Check Telecel airtime balance."),
        UssdService("telecel_recharge", "Airtime top-up", "*123*{pin}#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Recharge Telecel airtime.", listOf(UssdInput("pin", "Recharge PIN", "Enter recharge code"))),
        UssdService("telecel_call_me_back", "Call me back", "*140*{number}#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Send a Telecel call-me-back request.", listOf(UssdInput("number", "Phone number", "Choose a contact or enter a number"))),
        UssdService("telecel_reachable", "Notify me when reachable", "*141#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Request a reachable-again notification."),
        UssdService("telecel_missed", "Missed-call alert", "*142#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open missed-call alert services."),
        UssdService("telecel_emergency", "Emergency credit", "*143#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Request emergency credit."),
        UssdService("telecel_broadband", "Broadband Plus bundles", "*144#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open Broadband Plus data bundles."),
        UssdService("telecel_main", "Telecel main menu", "*145#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open Telecel main service menu."),
        UssdService("telecel_crossnet", "Cross-net voice bundles", "*146#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open cross-network voice bundle options."),
        UssdService("telecel_teletunes", "Teletunes", "*147#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open Teletunes services."),
        UssdService("telecel_content", "News, music & religious services", "*151#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open News on Demand, Music on Demand and related packs."),
        UssdService("telecel_intl_voice", "International voice bundles", "*155#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open international voice bundle options."),
        UssdService("telecel_red_balance", "Red & Business balance", "*175#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Check Red & Business balance."),
        UssdService("telecel_khuluma", "Khuluma balance", "*177#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Check Khuluma balance."),
        UssdService("telecel_sms", "SMS bundles", "*404#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open SMS bundle options."),
        UssdService("telecel_daily_data", "Daily & night data", "*470#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open Daily Data and All Night Long bundles."),
        UssdService("telecel_social", "WhatsApp, Facebook & MegaBoost", "*480#", UssdNetwork.TELECEL, UssdCategory.AIRTIME_BUNDLES, "Open WhatsApp, Facebook, Wi-Fi and MegaBoost options."),
        UssdService("telecel_telecare", "Telecare", "*808#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open Telecare."),
        UssdService("telecash", "Telecash", "*888#", UssdNetwork.TELECEL, UssdCategory.MONEY, "Open Telecash."),
        UssdService("telecel_roaming", "Prepaid international roaming", "*33156#", UssdNetwork.TELECEL, UssdCategory.SELF_SERVICE, "Open prepaid international roaming services."),

        // Banks, wallets and payment services
        UssdService("afc_netone", "AFC Bank (Agribank)", "*276#", UssdNetwork.NETONE, UssdCategory.BANKING, "Access AFC Bank services from NetOne."),
        UssdService("afc_econet", "AFC Bank (Agribank)", "*277#", UssdNetwork.ECONET, UssdCategory.BANKING, "Access AFC Bank services from Econet."),
        UssdService("bancabc", "BancABC", "*242#", UssdNetwork.ANY, UssdCategory.BANKING, "Open BancABC mobile banking."),
        UssdService("cabs", "CABS", "*227#", UssdNetwork.ANY, UssdCategory.BANKING, "Open CABS mobile banking."),
        UssdService("cbz", "CBZ", "*230#", UssdNetwork.ANY, UssdCategory.BANKING, "Open CBZ mobile banking."),
        UssdService("ecobank", "Ecobank", "*245#", UssdNetwork.ANY, UssdCategory.BANKING, "Open Ecobank mobile banking."),
        UssdService("fbc", "FBC Bank", "*220#", UssdNetwork.ANY, UssdCategory.BANKING, "Open FBC mobile banking."),
        UssdService("fbc_crown", "FBC Crown Bank", "*200#", UssdNetwork.ANY, UssdCategory.BANKING, "Open FBC Crown Bank services."),
        UssdService("first_capital", "First Capital Bank", "*229#", UssdNetwork.ANY, UssdCategory.BANKING, "Open First Capital mobile banking."),
        UssdService("metbank", "Metbank", "*234#", UssdNetwork.ANY, UssdCategory.BANKING, "Open Metbank mobile banking."),
        UssdService("mycash", "MyCash", "*212#", UssdNetwork.ANY, UssdCategory.BANKING, "Open MyCash services."),
        UssdService("nbs", "NBS", "*202#", UssdNetwork.ANY, UssdCategory.BANKING, "Open NBS mobile banking."),
        UssdService("nedbank", "Nedbank", "*299#", UssdNetwork.ANY, UssdCategory.BANKING, "Open Nedbank mobile banking."),
        UssdService("nmb_netone", "NMB", "*241#", UssdNetwork.NETONE, UssdCategory.BANKING, "Access NMB from NetOne."),
        UssdService("nmb_econet", "NMB", "*240#", UssdNetwork.ECONET, UssdCategory.BANKING, "Access NMB from Econet."),
        UssdService("posb_netone_telecel", "POSB", "*222#", UssdNetwork.NETONE, UssdCategory.BANKING, "Access POSB from NetOne or Telecel."),
        UssdService("posb_telecel", "POSB", "*222#", UssdNetwork.TELECEL, UssdCategory.BANKING, "Access POSB from Telecel."),
        UssdService("posb_econet", "POSB", "*223#", UssdNetwork.ECONET, UssdCategory.BANKING, "Access POSB from Econet."),
        UssdService("stanbic", "Stanbic", "*247#", UssdNetwork.ANY, UssdCategory.BANKING, "Open Stanbic mobile banking."),
        UssdService("steward", "Steward Bank", "*210#", UssdNetwork.ANY, UssdCategory.BANKING, "Open Steward Bank mobile banking."),
        UssdService("zb_netone", "ZB Bank", "*225#", UssdNetwork.NETONE, UssdCategory.BANKING, "Access ZB Bank from NetOne."),
        UssdService("zb_telecel", "ZB Bank", "*225#", UssdNetwork.TELECEL, UssdCategory.BANKING, "Access ZB Bank from Telecel."),
        UssdService("zb_econet", "ZB Bank", "*440*600#", UssdNetwork.ECONET, UssdCategory.BANKING, "Access ZB Bank from Econet."),
        UssdService("omari", "O'mari", "*707#", UssdNetwork.ANY, UssdCategory.MONEY, "Open the O'mari wallet."),
        UssdService(
            "paynow_topup",
            "Paynow Topup",
            "*828#",
            UssdNetwork.ANY,
            UssdCategory.PAYMENTS,
            "Open Paynow Topup USSD for airtime, ZESA and supported bill payments."
        ),
        UssdService("innbucks", "InnBucks", "*569#", UssdNetwork.ANY, UssdCategory.MONEY, "Open InnBucks services."),
        UssdService(
            "innbucks_cashout",
            "InnBucks cash out",
            "*569#",
            UssdNetwork.ANY,
            UssdCategory.MONEY,
            "Open InnBucks to generate the withdrawal code/token used for cash collection at a supported outlet."
        ),
        UssdService("stanpay", "StanPay", "*247#", UssdNetwork.ANY, UssdCategory.MONEY, "Open StanPay through Stanbic's *247# mobile channel."),
        UssdService("financial_services_567", "Financial services", "*567#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Open the supplied *567# financial-services menu."),
        UssdService("hot_recharge", "HOT Recharge", "*180#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Cross-network airtime and recharge services."),
        UssdService("city_parking", "City Parking", "*192#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Access City Parking services."),
        UssdService("telone_selfcare", "TelOne Self Care", "*216#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Open TelOne self-care services."),
        UssdService("techzim_services", "Techzim services", "*405#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Airtime, ZESA, data, insurance and other utility services."),
        UssdService("mukuru", "Mukuru", "*646#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Send/receive money and account enquiries."),
        UssdService("ctrade", "C-Trade / Escrow", "*727#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Access share-trading services."),
        UssdService("click_pay", "ClicknPay", "*788#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Cross-network airtime, bundles and supported payments."),
        UssdService("paynow", "Paynow", "*828#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Airtime, bundles, Wi-Fi, school fees, insurance and data."),
        UssdService("dstv", "DStv Zimbabwe", "*899#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Account enquiry, self-service and decoder error support."),
        UssdService("forex_send", "Access Forex", "*134*3042#", UssdNetwork.ANY, UssdCategory.PAYMENTS, "Access the supplied cross-border remittance service.")
    )

    /**
     * An entry counts as universal only when it is not tied to one network and belongs to MONEY or
     * PAYMENTS. Network-neutral BANKING entries such as "cbz" are therefore excluded, as are
     * network-specific wallets such as "ecocash".
     */
    fun isUniversalService(service: UssdService): Boolean =
        service.network == UssdNetwork.ANY &&
            service.category in setOf(UssdCategory.MONEY, UssdCategory.PAYMENTS)

    /**
     * Filters with isUniversalService, then sorts by a fixed rank. Kotlin's sortedBy is stable, so
     * the seven ranked ids come first in rank order and every other universal entry, all sharing
     * rank 20, keeps its declaration order after them. The result starts click_pay, hot_recharge,
     * techzim_services, city_parking, telone_selfcare, paynow and dstv, then continues with omari,
     * paynow_topup, innbucks, innbucks_cashout and so on. Both "*828#" entries appear, because
     * nothing here removes repeated codes.
     */
    fun universalServices(): List<UssdService> =
        services
            .filter(::isUniversalService)
            .sortedBy {
                // A ranked id that is missing from the filtered list simply never appears. An id
                // that is not listed gets rank 20, so a new ranked id needs a number below 20 to
                // sort ahead of the rest.
                when (it.id) {
                    "click_pay" -> 0
                    "hot_recharge" -> 1
                    "techzim_services" -> 2
                    "city_parking" -> 3
                    "telone_selfcare" -> 4
                    "paynow" -> 5
                    "dstv" -> 6
                    else -> 20
                }
            }

    /**
     * Returns the MONEY, BANKING and LOANS entries plus three ids named explicitly, minus the
     * cash-out entries, with duplicates collapsed, all in declaration order.
     */
    fun cashSendServices(): List<UssdService> {
        // These are the same four ids that cashOutServices returns, so nothing listed there
        // appears here as well. That includes the plain "onemoney_cashout" menu, which has no
        // placeholders.
        val directIds = setOf("ecocash_cashout_direct", "onemoney_cashout", "onemoney_cashout_direct", "innbucks_cashout")
        // "mukuru" and "forex_send" are PAYMENTS entries that get in only through this id set.
        // distinctBy keeps the first entry for each pair of lowercased name and code.
        // "posb_netone_telecel" and "posb_telecel" are both "POSB" with "*222#", so only the
        // NETONE one survives, and likewise only "zb_netone" survives of the two "ZB Bank" "*225#"
        // entries. "stanbic" and "stanpay" share "*247#" but differ in name, so both stay.
        return services
            .filter {
                (it.category == UssdCategory.MONEY ||
                    it.category == UssdCategory.BANKING ||
                    it.category == UssdCategory.LOANS ||
                    it.id in setOf("mukuru", "forex_send", "omari")) &&
                    it.id !in directIds
            }
            .distinctBy { "${it.name.lowercase(Locale.ROOT)}|${it.codeTemplate}" }
    }

    /**
     * Returns entries in this listed order, not declaration order, so "ecocash_cashout_direct"
     * comes first and "onemoney_cashout_direct" precedes the "onemoney_cashout" menu, even though
     * the menu is declared first. mapNotNull drops any id no longer in the list instead of
     * failing, so the result has at most four entries.
     */
    fun cashOutServices(): List<UssdService> = listOf(
        "ecocash_cashout_direct",
        "onemoney_cashout_direct",
        "onemoney_cashout",
        "innbucks_cashout"
    ).mapNotNull { id -> services.firstOrNull { it.id == id } }

    /**
     * Each branch does a linear search by id, so renaming one of these ids makes the function
     * return null for that network rather than fail to compile. The when has no else branch, so a
     * new UssdNetwork value would need a branch here and in the two functions below.
     */
    fun balanceService(network: UssdNetwork): UssdService? = when (network) {
        UssdNetwork.NETONE -> services.firstOrNull { it.id == "netone_balance" }
        UssdNetwork.ECONET -> services.firstOrNull { it.id == "econet_balance" }
        UssdNetwork.TELECEL -> services.firstOrNull { it.id == "telecel_balance" }
        // UssdNetwork.ANY has no single balance entry to choose, so callers get null and must
        // handle it.
        UssdNetwork.ANY -> null
    }

    fun bundlesService(network: UssdNetwork): UssdService? = when (network) {
        // For NETONE the USD bundle menu "*379#" is chosen, not the ZiG one at "*171#".
        UssdNetwork.NETONE -> services.firstOrNull { it.id == "netone_usd_bundles" }
        UssdNetwork.ECONET -> services.firstOrNull { it.id == "econet_bundles" }
        // For TELECEL the pick is "telecel_social" ("*480#") rather than "telecel_broadband" or
        // "telecel_daily_data", which are also bundle menus.
        UssdNetwork.TELECEL -> services.firstOrNull { it.id == "telecel_social" }
        UssdNetwork.ANY -> null
    }

    /**
     * Each chosen entry has a single input with id "number", which is the key callMeBackCode
     * fills. With ANY there is no template and the result is null.
     */
    fun callMeBackService(network: UssdNetwork): UssdService? = when (network) {
        UssdNetwork.NETONE -> services.firstOrNull { it.id == "netone_call_me_back" }
        UssdNetwork.ECONET -> services.firstOrNull { it.id == "econet_call_me_back" }
        UssdNetwork.TELECEL -> services.firstOrNull { it.id == "telecel_call_me_back" }
        UssdNetwork.ANY -> null
    }

    /**
     * Turns a phone number written in any common form into a local form starting with 0 where it
     * can. Input it cannot recognise comes back as its bare digits.
     */
    fun localZimbabweNumber(raw: String): String {
        // Removes spaces, '+', dashes, brackets and a leading "00" international prefix, so contact
        // entries in any format can be compared.
        val digits = raw.filter(Char::isDigit).removePrefix("00")
        // "+263 77 123 4567" gives the digits "263771234567", 12 long, so the first branch yields
        // "0771234567". "00263 (0)77 123 4567" becomes "2630771234567" after the "00" strip, then
        // "0771234567", because the written 0 is removed before the new one is added. "0771234567"
        // already starts with 0 and is returned unchanged by the last branch.
        return when {
            // Requires at least 12 digits, so a short local number that happens to start with 263
            // is not stripped. A 9- or 10-digit string starting with 263 falls through to the next
            // branch. A trunk zero written after the country code is dropped too.
            digits.startsWith("263") && digits.length >= 12 -> "0" + digits.drop(3).removePrefix("0")
            // A bare subscriber number such as "771234567" (9 digits) becomes "0771234567". A
            // 10-digit string without a leading 0 also gets one, giving 11 digits. Anything
            // shorter than 9 digits, such as "12345", and an empty string are returned as they
            // are.
            !digits.startsWith("0") && digits.length in 9..10 -> "0$digits"
            else -> digits
        }
    }

    /**
     * Returns the dial string for a call-me-back to rawNumber on the given network. It returns
     * null when the number has no digits or the network has no call-me-back entry.
     */
    fun callMeBackCode(network: UssdNetwork, rawNumber: String): String? {
        // Normalising first means "+263 77 123 4567" and "0771234567" both reach the template as
        // "0771234567", whatever format the contact was saved in.
        val number = localZimbabweNumber(rawNumber)
        // The normalised string holds digits only, so it is blank exactly when the input had no
        // digits, for example "" or "abc". Returning null here keeps an empty value out of the
        // template.
        if (number.isBlank()) return null
        // The map key "number" matches the {number} placeholder and the UssdInput id in all three
        // call-me-back entries. For UssdNetwork.ANY, callMeBackService returns null and the ?.
        // call passes that null on.
        return callMeBackService(network)?.buildCode(mapOf("number" to number))
    }

    /**
     * Maps a carrier display name to a network by a case-insensitive substring match, returning
     * null for empty or unrecognised labels.
     */
    fun networkFromCarrierLabel(label: String): UssdNetwork? {
        // Locale.ROOT keeps the lowercasing independent of the device's default locale rules.
        val normalized = label.lowercase(Locale.ROOT)
        // Branches are tried in order, so a label containing both "econet" and "telecel" resolves
        // to ECONET. Both "netone" and "net one" are accepted, but a spelling such as "net-one"
        // matches nothing and yields null.
        return when {
            "econet" in normalized -> UssdNetwork.ECONET
            "netone" in normalized || "net one" in normalized -> UssdNetwork.NETONE
            "telecel" in normalized -> UssdNetwork.TELECEL
            else -> null
        }
    }
}
