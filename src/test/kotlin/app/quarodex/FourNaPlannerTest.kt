/*
 * Calls FourNaAutonomousPlanner.plan directly under runBlocking, wrapping each earlier line as a
 * dialogue turn, then casts the result to the expected plan type and checks its parsed fields.
 */
package app.quarodex

import app.quarodex.intelligence.FourNaAutonomousPlanner
import app.quarodex.intelligence.FourNaIntelligenceSource
import app.quarodex.intelligence.FourNaPlan
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The assistant's planning rules, through FourNaAutonomousPlanner. */
class FourNaPlannerTest {
    private fun plan(text: String, vararg earlier: String) =
        runBlocking { FourNaAutonomousPlanner.plan(text, earlier.map { FourNaDialogueTurn(true, it) }) }

    @Test fun aPinIsRefusedBeforeAnyParsing() {
        // The input also names a recipient, an amount and a provider, yet the result is Blocked,
        // so the PIN check runs before any parsing.
        val plan = plan("send Rudo usd 10 ecocash pin 1234") as FourNaPlan.Blocked
        assertTrue(plan.message.startsWith("For your security, never type or say a wallet PIN"))
    }

    @Test fun agentCodesAmountsAndMeterNumbersPass() {
        // The amount, agent code, meter reference and currency each come out as separate strings.
        val cash = (plan("cashot 150 agent code 98967") as FourNaPlan.Execute).intent as FourNaIntent.Service
        assertEquals(listOf("CASH_OUT", "98967", "150"), listOf(cash.action, cash.agentCode, cash.amount))
        val zesa = (plan("bhadhara zesa usd 20 meter 04123456789") as FourNaPlan.Execute).intent as FourNaIntent.Service
        assertEquals(listOf("ZESA", "04123456789", "USD"), listOf(zesa.action, zesa.accountReference, zesa.currency))
    }

    @Test fun shonaAndPronounsResolveLocally() {
        // The pronoun takes its name from the earlier turn, "sim 2" is expected as 1 in the
        // intent, and the source is CONTEXT.
        val plan = plan("fonera her on sim 2", "call Tendai about rent") as FourNaPlan.Execute
        assertEquals(FourNaIntent.Call("Tendai", null, null, 1, false), plan.intent)
        assertEquals(FourNaIntelligenceSource.CONTEXT, plan.source)
    }

    @Test fun unknownPhrasingFallsBackWhenTheModelFails() {
        val plan = plan("what's the weather in Harare") as FourNaPlan.Unresolved
        assertEquals("4NA couldn't reach its reasoning service. Local calling and network commands still work.", plan.message)
    }
}
