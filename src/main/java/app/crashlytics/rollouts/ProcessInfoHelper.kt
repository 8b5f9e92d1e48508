/*
 * Builds process descriptors with a chained builder, either from given values or from the running
 * processes that share this app's Linux user id.
 */
package app.crashlytics.rollouts

import android.app.ActivityManager
import android.content.Context
import com.google.firebase.crashlytics.internal.model.f0_2

object ProcessInfoHelper {

    fun buildProcessInfo(
        processName: String?,
        pid: Int = 0,
        importance: Int = 0
    ): f0_2.e_2.d.a_2.c_2 {
        return f0_2.e_2.d.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(false)
            .a()
    }

    fun getProcessesWithSameUid(
        context: Context
    ): List<f0_2.e_2.d.a_2.c_2> {
        val currentUid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A failed cast or a null manager gives an empty list. Null entries and processes under
        // other uids are dropped, so the result can be empty.
        val runningProcesses =
            (activityManager?.runningAppProcesses ?: listOf())
                .filterNotNull()
                .filter { it.uid == currentUid }

        // Only the entry whose name equals the app's own process name gets true in the boolean
        // passed to b. buildProcessInfo always passes false.
        return runningProcesses.map {
                f0_2.e_2.d.a_2.c_2.a()
                    .e(it.processName)
                    .d(it.pid)
                    .c(it.importance)
                    .b(it.processName == currentProcessName)
                    .a()
            }
    }
}
