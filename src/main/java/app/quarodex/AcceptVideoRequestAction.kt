/*
 * Zero-argument callback that always passes "accept" to the supplied camera-request function.
 */
package app.quarodex

class AcceptVideoRequestAction(
    private val requestCameraForVideo: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        requestCameraForVideo("accept")
    }
}
