/*
 * Four networks with display labels; ANY carries the label Independent, not its name.
 */
package app.quarodex

enum class UssdNetwork(val label: String) { ECONET("Econet"), NETONE("NetOne"), TELECEL("Telecel"), ANY("Independent") }
