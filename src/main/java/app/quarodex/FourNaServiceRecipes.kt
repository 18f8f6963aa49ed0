/*
 * Holds a fixed catalog of USSD provider routes and maps action names, case-insensitively, to the
 * providers offered for them and to readable labels. It also builds the handoff text naming a
 * provider.
 */
package app.quarodex

internal object FourNaServiceRecipes {
    /**
     * Every filter in providersFor keeps this order, so it sets the order of the returned lists.
     */
    val providers =
        listOf(
            FourNaProviderRoute("ECOCASH", "EcoCash", "*151#", UssdNetwork.ECONET),
            FourNaProviderRoute("ONEMONEY", "OneMoney", "*111#", UssdNetwork.NETONE),
            FourNaProviderRoute("TELECASH", "Telecash", "*888#", UssdNetwork.TELECEL),
            FourNaProviderRoute("OMARI", "Omari", "*707#"),
            FourNaProviderRoute("PAYNOW", "Paynow Topup", "*828#"),
            FourNaProviderRoute("INNBUCKS", "InnBucks", "*569#"),
            FourNaProviderRoute("CLICKNPAY", "ClicknPay", "*788#"),
            FourNaProviderRoute("HOT", "HOT Recharge", "*180#"),
        )

    fun provider(id: String?): FourNaProviderRoute? =
        providers.firstOrNull { it.id == id?.uppercase() }

    fun providersFor(action: String): List<FourNaProviderRoute> =
        when (action.uppercase()) {
            "SEND_MONEY", "CASH_OUT" -> providers.filter {
                it.id in setOf("ECOCASH", "ONEMONEY", "TELECASH", "OMARI", "INNBUCKS")
            }
            "AIRTIME", "BUNDLES" -> providers.filter {
                it.id in setOf("ECOCASH", "ONEMONEY", "TELECASH", "OMARI", "PAYNOW", "CLICKNPAY", "HOT")
            }
            "BILL", "ZESA", "MERCHANT" -> providers.filter {
                it.id in setOf("ECOCASH", "OMARI", "PAYNOW", "CLICKNPAY")
            }
            else -> providers
        }

    fun serviceLabel(action: String): String = when (action.uppercase()) {
        "AIRTIME" -> "airtime purchase"
        "BUNDLES" -> "bundle purchase"
        "SEND_MONEY" -> "send money"
        "CASH_OUT" -> "cash out"
        "BILL" -> "bill payment"
        "ZESA" -> "ZESA purchase"
        "MERCHANT" -> "merchant payment"
        else -> action.replace('_', ' ').lowercase()
    }

    /**
     * The text tells the user to enter their PIN or OTP only in the provider's screen, never in
     * 4NA.
     */
    fun secureHandoffText(provider: FourNaProviderRoute): String =
        "Opening ${provider.label}. 4NA has prepared the transaction details. " +
            "Enter your PIN/OTP only in ${provider.label}'s secure screen — never in 4NA."
}
