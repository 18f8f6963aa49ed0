/*
 * Sets up a Robolectric Telecom around FonaInCallService. The constructor registers one SIM phone
 * account and creates the service. add builds incoming Calls by reflection and hands them to the
 * service, and move and end then drive their state. Every call sends its commands through a
 * recording adapter, so whatever the service asks of a call lands in commands in order.
 * knowContact needs no instance and makes contact lookups succeed for every number.
 */
package app.quarodex.core.telecom

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import com.android.internal.telecom.IInCallAdapter
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Telecom's part for the tests: a SIM account labelled NetOne, FonaInCallService bound, and calls
 * whose commands (answerCall, holdCall...) are recorded in [commands] as "name:callId[:arg]".
 */
class TelecomHost {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val account = PhoneAccountHandle(ComponentName("com.android.phone", "Sim"), "1")
    val commands = mutableListOf<String>()
    val controller: ServiceController<FonaInCallService> = Robolectric.buildService(FonaInCallService::class.java)
    val service: FonaInCallService

    init {
        // The account is registered before create(), so it is already listed when the service
        // starts.
        app.getSystemService(TelecomManager::class.java).registerPhoneAccount(PhoneAccount.builder(account, "NetOne").build())
        service = controller.create().get()
    }

    /** A call from [number] in [state], handed to the service as Telecom does. */
    fun add(number: String, state: Int, id: String = "c1", conferenceableWith: Call? = null): Call {
        // Each adapter method the call invokes is recorded, not carried out. holdCall with
        // argument "c1" gives "holdCall:c1", a method with no arguments (args null) records just
        // its name, and null is returned.
        val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, args ->
            commands += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(":"); null
        } as IInCallAdapter
        val adapter = ReflectionHelpers.callConstructor(InCallAdapter::class.java, ClassParameter.from(IInCallAdapter::class.java, binder))
        // Built with the service's own mPhone, so the call belongs to the Phone the service holds.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java,
            ClassParameter.from(android.telecom.Phone::class.java, ReflectionHelpers.getField(service, "mPhone")),
            ClassParameter.from(String::class.java, id),
            ClassParameter.from(InCallAdapter::class.java, adapter),
            ClassParameter.from(String::class.java, app.packageName),
            ClassParameter.from(Int::class.javaPrimitiveType, 35),
        )
        shadowOf(call).setDetails(
            CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null)).setAccountHandle(account)
                .setCallDirection(Call.Details.DIRECTION_INCOMING).setState(state).build()
        )
        shadowOf(call).setState(state)
        // Added straight to the internal list, so no conferenceable-change callback fires before
        // the service sees the call.
        conferenceableWith?.let { ReflectionHelpers.getField<MutableList<Call>>(call, "mConferenceableCalls").add(it) }
        // Comes last, so the service first sees a call whose details, state and conferenceable
        // list are complete.
        service.onCallAdded(call)
        return call
    }

    /** Telecom moves [call] to [state] and tells its callbacks. */
    fun move(call: Call, state: Int) {
        shadowOf(call).setState(state)
        // setState only changes the value; triggerStateChanged makes the call's registered
        // callbacks run with it.
        shadowOf(call).triggerStateChanged(state)
    }

    /** The call ends and Telecom removes it. */
    fun end(call: Call) {
        move(call, Call.STATE_DISCONNECTED)
        // Disconnected is reported first, so callbacks see the end before the service is told the
        // call is gone.
        service.onCallRemoved(call)
    }

    companion object {
        /** The contacts provider knows every number as [name] (id 7), and READ_CONTACTS is granted. */
        fun knowContact(name: String) {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
                override fun onCreate() = true
                override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
                    MatrixCursor(projection).apply { addRow(projection!!.map { if (it == ContactsContract.PhoneLookup.DISPLAY_NAME) name else 7L }) }
                override fun getType(uri: Uri) = null
                override fun insert(uri: Uri, values: ContentValues?) = null
                override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
                override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
            })
        }
    }
}
