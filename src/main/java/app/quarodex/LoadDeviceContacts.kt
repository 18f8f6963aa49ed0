/*
 * Loads contacts through a new DeviceContactsRepository built for each call.
 */
package app.quarodex

import android.content.Context

import app.quarodex.core.contacts.DeviceContactsRepository

suspend fun loadDeviceContacts(context: Context): List<ContactEntry> = DeviceContactsRepository(context).load()
