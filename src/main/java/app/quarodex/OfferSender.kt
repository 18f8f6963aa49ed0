/*
 * Callable forwarding each SDP string to sendOffer, together with the stored call id and from
 * value.
 */
package app.quarodex

internal class OfferSender(
    private val model: CallViewModel,
    private val callId: String,
    private val from: String,
) : (String) -> Unit {
    override fun invoke(sdp: String) {
        model.signaling.sendOffer(callId, from, sdp)
    }
}
