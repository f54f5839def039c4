/*
 * Shows a dialog with one text field, filled with the pipe's display name or left empty when the
 * pipe is null. On OK the trimmed text is appended to TerminalConfigurations.instantRuns, and an
 * InstantRunChangeEvent is posted so listeners can reload.
 */
package indi.shinado.piping.abstraction

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ss.arison.R
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.config.TerminalConfigurations
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * Saves an instant run, a command typed once and kept.
 */
object InstantRunConfigHelper {
    @JvmStatic
    fun start(context: Context, pipe: Pipe?) {
        val input = EditText(context).apply { setText(pipe?.displayName ?: "") }
        AlertDialog.Builder(context)
            .setTitle(R.string.title_dialog_set_up_instant_run)
            .setView(input)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val command = input.text.toString().trim()
                // Blank or whitespace-only input saves nothing and posts no event, but the dialog
                // still closes.
                if (command.isNotEmpty()) {
                    val configurations = TerminalConfigurations(context)
                    // Appended without a duplicate check, so saving the same command twice stores
                    // it twice.
                    configurations.instantRuns = configurations.instantRuns + command
                    EventBus.getDefault().post(InstantRunChangeEvent())
                }
                dialog.dismiss()
            }
            .show()
    }
}
