package app.quarodex

/** True for a scratch-card recharge: a service that asks for a voucher "pin". */
internal fun isVoucherRecharge(service: UssdService): Boolean = service.inputs.any { it.key == "pin" }
