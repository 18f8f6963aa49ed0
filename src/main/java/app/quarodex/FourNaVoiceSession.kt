/*
 * Renders a full-height voice assistant panel whose visuals follow a phase worked out from the
 * listening flag and the status text. The caller owns the input text, status, options, dialogue
 * and audio level (rms), and receives every user action through callbacks. Only the visibility of
 * the quick-action grid and of the typed-command box is kept inside the panel as remembered state.
 * An infinite transition drives a pulse and a ring opacity that speed up or brighten by phase. The
 * live rms level is added on top of both, and the result feeds AssistantSphere, which draws the
 * sphere.
 */
package app.quarodex

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val VoiceNavy = Color(0xFF020714)
private val VoiceBlue = Color(0xFF087CFF)
private val VoiceCyan = Color(0xFF37D9FF)
private val VoicePanel = Color(0xCC0B1730)

/**
 * Maps the UI state to a phase. listening wins outright. Otherwise the status is lowercased and
 * searched for keywords, so a null or empty status gives READY. Order matters: "Thinking about
 * calling" matches THINKING before the EXECUTING keywords are tried. "execut" is a stem that
 * covers both "execute" and "executing", and "Calling Mum now" gives EXECUTING.
 */
private fun phaseFor(listening: Boolean, status: String?): VoicePhase {
    if (listening) return VoicePhase.LISTENING
    val lower = status.orEmpty().lowercase()
    return when {
        "thinking" in lower || "understanding" in lower -> VoicePhase.THINKING
        "checking" in lower || "calling" in lower || "opening" in lower || "execut" in lower -> VoicePhase.EXECUTING
        else -> VoicePhase.READY
    }
}

/**
 * Stateless apart from the two panel toggles. The caller must update input through onInputChange
 * for typing to show, because the field displays the value passed in. onOptionSelected receives
 * the zero-based position in options, not the label.
 */
@Composable
fun FourNaVoiceSession(
    input: String,
    status: String?,
    listening: Boolean,
    options: List<String>,
    dialogue: List<FourNaDialogueTurn> = emptyList(),
    rms: Float = 0f,
    onInputChange: (String) -> Unit,
    onMic: () -> Unit,
    onExecute: () -> Unit,
    onQuickCommand: (String) -> Unit,
    onOptionSelected: (Int) -> Unit,
    onClose: () -> Unit
) {
    // The quick actions start visible and the text box starts hidden. Both flags reset if this
    // composable leaves composition, because they use remember and not a saveable state.
    var showActions by remember { mutableStateOf(true) }
    var showText by remember { mutableStateOf(false) }
    // Recomputed on every recomposition, so a change in listening or status immediately changes
    // the labels, colours and animation targets below.
    val phase = phaseFor(listening, status)
    val transition = rememberInfiniteTransition(label = "4na-voice")
    // Oscillates between 0.96 and the phase target. While listening it swings to 1.08 every 650
    // ms; otherwise it swings to 1.02 over 1100 ms, which gives a faster, wider breath during
    // capture.
    val pulse by transition.animateFloat(
        initialValue = 0.96f,
        targetValue = if (phase == VoicePhase.LISTENING) 1.08f else 1.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = if (phase == VoicePhase.LISTENING) 650 else 1100),
            repeatMode = RepeatMode.Reverse
        ),
        label = "sphere-pulse"
    )
    // The ring opacity swings from 0.22 to 0.78 when busy, or only up to 0.34 when READY, every
    // 850 ms in both cases. AssistantSphere fades each outer ring further from this value.
    val ringAlpha by transition.animateFloat(
        initialValue = 0.22f,
        targetValue = if (phase == VoicePhase.READY) 0.34f else 0.78f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 850),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ring-alpha"
    )

    // The height is capped at 98% of the available space and the content scrolls inside it. The
    // navigation bar inset is applied before the inner padding, so the 20/10 dp padding sits on
    // top of the system bar space.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.98f)
            .background(
                Brush.verticalGradient(
                    listOf(VoiceNavy, Color(0xFF06132C), VoiceNavy)
                )
            )
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(12.dp))
        // The scale multiplies the pulse by an rms boost. rms is clamped to 0–12 and divided by
        // 120, so the boost is at most 1.1. For example, pulse 1.0 with rms 6 gives 1.05, and the
        // largest case is 1.08 × 1.1 = 1.188. The ring opacity adds rms/30 and is capped at 1: 0.5
        // with rms 15 gives 1.0.
        AssistantSphere(
            modifier = Modifier
                .size(230.dp)
                .scale(pulse * (1f + (rms.coerceIn(0f, 12f) / 120f))),
            ringAlpha = (ringAlpha + rms / 30f).coerceAtMost(1f),
            phase = phase
        )
        Spacer(Modifier.height(18.dp))
        // The headline and the subtitle below both switch on the same phase, so a new VoicePhase
        // value would need a branch in both when expressions.
        Text(
            text = when (phase) {
                VoicePhase.LISTENING -> "Listening…"
                VoicePhase.THINKING -> "Thinking…"
                VoicePhase.EXECUTING -> "Executing…"
                VoicePhase.READY -> "4NA Intelligence"
            },
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = when (phase) {
                VoicePhase.LISTENING -> "Speak naturally. 4NA is capturing your command."
                VoicePhase.THINKING -> "4NA is understanding what you need."
                VoicePhase.EXECUTING -> "4NA is carrying out the phone action."
                VoicePhase.READY -> "Ask, search or command. 4NA understands, decides and executes."
            },
            color = Color(0xFFB7C8E9),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp)
        )

        // Dialogue bubbles are only laid out when there is at least one turn, so an empty list
        // adds no spacing.
        if (dialogue.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Only the six most recent turns are shown. With ten turns, turns 5 through 10
                // appear in their original order.
                dialogue.takeLast(6).forEach { turn ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = if (turn.fromUser) Arrangement.End else Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // User turns are right-aligned, narrower (84%) and tinted blue. The other
                        // turns are left-aligned and wider (94%) on the panel colour.
                        Surface(
                            modifier = Modifier.fillMaxWidth(if (turn.fromUser) 0.84f else 0.94f),
                            shape = RoundedCornerShape(18.dp),
                            color = if (turn.fromUser) VoiceBlue.copy(alpha = 0.25f) else VoicePanel
                        ) {
                            Text(
                                text = turn.text,
                                modifier = Modifier.padding(12.dp),
                                color = Color.White,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }

        // A status made only of whitespace is hidden here, yet phaseFor still searches it. Such a
        // status contains no keyword, so it yields READY.
        if (!status.isNullOrBlank()) {
            Spacer(Modifier.height(14.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(22.dp),
                color = VoicePanel,
                border = BorderStroke(1.dp, VoiceBlue.copy(alpha = 0.28f))
            ) {
                Text(
                    text = status,
                    modifier = Modifier.padding(16.dp),
                    color = Color(0xFFE7F1FF),
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
            }
        }

        if (options.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // One button per option, each followed by a 6 dp gap, so the last option also carries
            // trailing space. The index passed back lets the caller pick from its own list even
            // when two labels are the same.
            options.forEachIndexed { index, label ->
                OutlinedButton(
                    onClick = { onOptionSelected(index) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                    border = BorderStroke(1.dp, VoiceBlue.copy(alpha = 0.45f))
                ) {
                    // Long option labels are cut to two lines so that a verbose choice cannot push
                    // the controls far down.
                    Text(label, maxLines = 2)
                }
                Spacer(Modifier.height(6.dp))
            }
        }

        if (showActions) {
            Spacer(Modifier.height(14.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = VoicePanel,
                border = BorderStroke(1.dp, VoiceBlue.copy(alpha = 0.22f))
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each row holds two equal-weight buttons, so both share the row width evenly
                    // whatever the label length.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                        // Each quick action sends its own label text as the command through
                        // onQuickCommand, so the visible label and the sent text stay identical.
                        QuickAction("Check balance", Modifier.weight(1f), { onQuickCommand("Check balance") })
                        QuickAction("Reverse call", Modifier.weight(1f), { onQuickCommand("Reverse call") })
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                        QuickAction("Search bundles", Modifier.weight(1f), { onQuickCommand("Search bundles") })
                        QuickAction("Call Wifey", Modifier.weight(1f), { onQuickCommand("Call Wifey") })
                    }
                }
            }
        }

        // The typed-command box appears only after "More" is toggled on. Its text is kept by the
        // caller, so hiding and showing it again keeps what was typed.
        if (showText) {
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = input,
                onValueChange = onInputChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Type a command") },
                minLines = 2,
                maxLines = 4,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color(0x6611223F),
                    unfocusedContainerColor = Color(0x4411223F),
                    cursorColor = VoiceCyan,
                    focusedBorderColor = VoiceBlue,
                    unfocusedBorderColor = VoiceBlue.copy(alpha = 0.35f),
                    focusedPlaceholderColor = Color(0xFF8EA6CC),
                    unfocusedPlaceholderColor = Color(0xFF8EA6CC)
                )
            )
            Spacer(Modifier.height(8.dp))
            // Execute stays disabled until the input holds a non-whitespace character. onExecute
            // receives no argument, so the caller must read its own copy of the input.
            Button(
                onClick = onExecute,
                enabled = input.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = VoiceBlue)
            ) { Text("Execute") }
        }

        Spacer(Modifier.height(18.dp))
        // The control row sits after all the content, so with a long dialogue or many options it
        // scrolls out of view rather than staying pinned.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Actions and More toggle local panels and show their state through active. Speak and
            // Close only forward to the caller.
            VoiceControl(
                icon = Icons.Outlined.GridView,
                label = "Actions",
                active = showActions,
                onClick = { showActions = !showActions }
            )
            // The mic label follows the raw listening flag, not the phase. Both say "Listening" at
            // the same time, because phaseFor returns LISTENING first whenever listening is true.
            VoiceControl(
                icon = Icons.Outlined.Mic,
                label = if (listening) "Listening" else "Speak",
                primary = true,
                onClick = onMic
            )
            VoiceControl(
                icon = Icons.Outlined.MoreHoriz,
                label = "More",
                active = showText,
                onClick = { showText = !showText }
            )
            VoiceControl(
                icon = Icons.Outlined.Close,
                label = "Close",
                danger = true,
                onClick = onClose
            )
        }
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * Stacks a canvas of glow and rings under a clipped circular badge holding the app image. Both are
 * centred in the box, whose size and scale come from the caller's modifier.
 */
@Composable
private fun AssistantSphere(modifier: Modifier, ringAlpha: Float, phase: VoicePhase) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Uses the shorter side, so the drawing stays circular inside a non-square box.
            val radius = size.minDimension / 2f
            // The gradient is defined out to the full radius, but the disc is only filled to 84%
            // of it. The last colour stop, transparent, is therefore never fully reached and the
            // disc edge keeps a little of the dark tone. The core is brighter (0.92 alpha) while
            // listening.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        VoiceCyan.copy(alpha = if (phase == VoicePhase.LISTENING) 0.92f else 0.66f),
                        VoiceBlue.copy(alpha = 0.78f),
                        Color(0xFF081B45),
                        Color.Transparent
                    ),
                    radius = radius
                ),
                radius = radius * 0.84f
            )
            // Three concentric rings at 88%, 96% and 104% of the radius, 2, 3 and 4 px wide. Each
            // ring's alpha drops by 0.12 with a floor of 0.08. With ringAlpha 0.34 the alphas are
            // 0.34, 0.22 and 0.10; with 0.22 they are 0.22, 0.10 and 0.08.
            listOf(0.88f, 0.96f, 1.04f).forEachIndexed { index, factor ->
                drawCircle(
                    color = VoiceBlue.copy(alpha = (ringAlpha - index * 0.12f).coerceAtLeast(0.08f)),
                    radius = radius * factor,
                    style = Stroke(width = index + 2f)
                )
            }
        }
        // The fixed 176 dp badge does not depend on the outer size, but it shrinks and grows with
        // the pulse because the parent scale applies to it as well.
        Box(
            modifier = Modifier
                .size(176.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x552EDBFF),
                            Color(0x882069FF),
                            Color(0xCC03112E)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_launcher_foreground_asset),
                contentDescription = "4NA",
                modifier = Modifier.size(126.dp)
            )
        }
    }
}

/**
 * The modifier is taken as a parameter so that the caller can pass a row weight. The 48 dp minimum
 * height is added to that modifier rather than replacing it.
 */
@Composable
private fun QuickAction(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
        border = BorderStroke(1.dp, VoiceBlue.copy(alpha = 0.42f))
    ) { Text(label, fontSize = 11.sp, maxLines = 1) }
}

/**
 * A round tappable button with a caption. The flags pick its look rather than its behaviour: every
 * variant simply calls onClick.
 */
@Composable
private fun VoiceControl(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    active: Boolean = false,
    primary: Boolean = false,
    danger: Boolean = false,
    onClick: () -> Unit
) {
    // Priority runs danger, then primary, then active. A control marked both danger and active
    // shows the danger colour, and active alone only tints the fill.
    val background = when {
        danger -> Color(0xFF3A1019)
        primary -> VoiceBlue.copy(alpha = 0.88f)
        active -> VoiceBlue.copy(alpha = 0.34f)
        else -> Color(0xFF101B32)
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The primary control is larger (66 dp against 58 dp) and raised. The whole circle is
        // clickable, but the caption below is not.
        Surface(
            modifier = Modifier
                .size(if (primary) 66.dp else 58.dp)
                .clickable(onClick = onClick),
            shape = CircleShape,
            color = background,
            shadowElevation = if (primary) 8.dp else 0.dp,
            border = BorderStroke(
                1.dp,
                when {
                    // The border ignores active, so a toggled control differs from an idle one
                    // only by its fill colour.
                    danger -> Color(0xFFEF5365).copy(alpha = 0.65f)
                    primary -> VoiceCyan.copy(alpha = 0.82f)
                    else -> Color.White.copy(alpha = 0.14f)
                }
            )
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The label is also used as the icon's content description, so screen readers
                // announce the same text that is shown.
                Icon(icon, label, modifier = Modifier.size(26.dp), tint = Color.White)
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(label, color = Color(0xFFC8D5EC), fontSize = 10.sp, maxLines = 1)
    }
}
