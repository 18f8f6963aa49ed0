/*
 * Six USSD service groups, each with a readable label; declaration order sets their ordinals.
 */
package app.quarodex

enum class UssdCategory(val label: String) {
    AIRTIME_BUNDLES("Airtime & bundles"),
    MONEY("Mobile money"),
    SELF_SERVICE("Self-service"),
    BANKING("Banking services"),
    PAYMENTS("Payments & utilities"),
    LOANS("Loans & credit"),
}
