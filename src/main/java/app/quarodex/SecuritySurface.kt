package app.quarodex

/**
 * Messages shown when an action would take a protected (secure) contact's details out of the app.
 */
object SecuritySurface {
    const val BLOCK_MESSAGE = "This contact is protected: its details stay inside the secure space."
    const val WHATSAPP_BLOCK_MESSAGE = "WhatsApp is turned off for protected contacts."
}
