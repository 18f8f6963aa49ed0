/*
 * Zero-argument callback that disconnects through CarrierCallController when invoked.
 */
package app.quarodex

import app.quarodex.core.telecom.CarrierCallController

internal object DisconnectAction : () -> Unit {
    override fun invoke(){
        CarrierCallController.disconnect()
    }
}
