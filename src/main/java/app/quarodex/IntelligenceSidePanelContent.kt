/*
 * Builds the rows of a side panel inside a lazy list: when invoked with a LazyListScope, it
 * appends up to twelve session rows, a "Cases" header with a create button, then either a
 * placeholder or one row per case, and finally a "Remove from case" button. Every user action goes
 * back through the constructor callbacks, carrying a session or case id. The class keeps no state
 * and only reads the lists and current id it was built with. Because it implements
 * Function1<LazyListScope, Unit>, an instance can be passed wherever a LazyListScope content
 * lambda is expected.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class IntelligenceSidePanelContent(
    private val sessions: List<FourNaChatSession>,
    private val cases: List<FourNaCase>,
    private val onOpenSession: (String) -> Unit,
    private val currentSessionId: String,
    private val onDeleteSession: (String) -> Unit,
    private val onCreateCase: () -> Unit,
    private val onAssignCase: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Only the 12 most recent sessions are listed
        val visibleSessions = sessions.take(12)
        // Each row is keyed by session id, so ids must be unique among the first twelve sessions,
        // because a lazy list rejects duplicate keys.
        scope.items(
            count = visibleSessions.size,
            key = { index -> visibleSessions[index].id },
            contentType = { null },
            itemContent = { index ->
                val item = visibleSessions[index]
                val onClick = remember(onOpenSession, item) { { onOpenSession(item.id) } }
                IntelligenceSessionRow(
                    modifier = Modifier.fillMaxWidth(),
                    title = item.title,
                    subtitle = "${item.turns.size} messages",
                    selected = item.id == currentSessionId,
                    onClick = onClick,
                    onPrimaryAction = null,
                    primaryActionLabel = null,
                    onDelete = { onDeleteSession(item.id) }
                )
            }
        )
        scope.item {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Cases", modifier = Modifier.weight(1f), fontSize = 12.sp)
                IconButton(onClick = onCreateCase) {
                    Icon(imageVector = Icons.Outlined.Add, contentDescription = "New case")
                }
            }
        }
        // An empty case list yields a single unkeyed placeholder item rather than zero rows.
        if (cases.isEmpty()) {
            scope.item {
                Text(
                    "No cases yet",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp
                )
            }
        } else {
            scope.items(
                count = cases.size,
                key = { index -> cases[index].id },
                contentType = { null },
                itemContent = { index ->
                    val item = cases[index]
                    val chatCount = sessions.count { it.caseId == item.id }
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Outlined.Folder, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(item.title, fontSize = 12.sp, maxLines = 1)
                            Text(
                                "$chatCount chat${if (chatCount == 1) "" else "s"}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 9.sp
                            )
                        }
                        // The link button passes this case's id to onAssignCase, and the
                        // remembered lambda is rebuilt only when the callback or the item changes.
                        val onClick = remember(onAssignCase, item) { { onAssignCase(item.id) } }
                        IconButton(onClick = onClick, modifier = Modifier.size(34.dp)) {
                            Icon(
                                imageVector = Icons.Outlined.Link,
                                contentDescription = "Link conversation to ${item.title}",
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
            )
        }
        scope.item {
            // This button always appears after the case section, even when there are no cases, and
            // it calls onAssignCase with an empty string instead of a case id.
            TextButton(onClick = { onAssignCase("") }) {
                Text("Remove from case", fontSize = 11.sp)
            }
        }
    }
}
