/*
 * Runs the appointment update as a coroutine background job and reports success once it returns.
 */
package evvevik.scheduler.glance.worker

import domain.AppointmentUpdater
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.supervisorScope

class AppointmentsWorker(
    private val updateAppointments: AppointmentUpdater,
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        android.util.Log.w("Appointments", "Worker running")

        // Waits for any children the update launches; an exception thrown escapes doWork rather
        // than becoming a result.
        return supervisorScope {
            updateAppointments()
            Result.success()
        }
    }
}
