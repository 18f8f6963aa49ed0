package app.quarodex

import app.quarodex.core.telecom.CarrierCallController
import kotlinx.coroutines.delay

suspend fun playDigit(digit: Char) {
    CarrierCallController.playDtmf(digit)
    // The tone plays for about 160 ms while this function suspends.
    delay(160)
    CarrierCallController.stopDtmf()
}
