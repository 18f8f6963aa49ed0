package app.quarodex

import app.quarodex.core.telecom.CarrierCallController
import kotlinx.coroutines.delay

suspend fun playDigit(digit: Char) {
    CarrierCallController.playDtmf(digit)
    // The tone plays for about 160 ms while this function suspends; it stops even if cancelled.
    try {
        delay(160)
    } finally {
        CarrierCallController.stopDtmf()
    }
}
