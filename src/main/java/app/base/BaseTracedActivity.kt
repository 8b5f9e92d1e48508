/*
 * Gives activities a shared base that reports each start and stop to the New Relic
 * application-state monitor, and ignores any trace handed to it. Every lifecycle override is
 * final, so subclasses cannot drop these reports, and onPause and onResume only forward to the
 * superclass.
 */
package app.base

import androidx.appcompat.app.AppCompatActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
abstract class BaseTracedActivity : AppCompatActivity(), TraceFieldInterface {
    final override fun _nr_setTrace(trace: Trace?) {
        // no-op
    }

    final override fun onStart() {
        super.onStart()
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    final override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    final override fun onPause() {
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
    }

    companion object
}
