/*
 * Ties appointment background work to the widget's lifecycle: enabling or updating calls the
 * schedule and refresh helpers on the context, disabling cancels two unique work names, and each
 * override then hands off to the Glance base class.
 */
package evvevik.scheduler.glance

import widget.WidgetState
import work.refreshAppointmentsWork
import work.scheduleAppointmentsWork
import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager

class SchedulerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = WidgetState()

    override fun onDisabled(context: Context) {

        // Both names are cancelled so no queued appointment work outlives the last widget.
        WorkManager.getInstance(context).cancelUniqueWork("appointmentsWidgetWorker.immediate")
        WorkManager.getInstance(context).cancelUniqueWork("appointmentsWidgetWorker")

        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) = with(context) {
        scheduleAppointmentsWork()
        refreshAppointmentsWork()

        super.onEnabled(context)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) = with(context) {
        scheduleAppointmentsWork()
        refreshAppointmentsWork()

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
