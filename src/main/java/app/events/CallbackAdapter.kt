/*
 * Adapts one target object to three callback interfaces: Play Services task failures, RxJava
 * events and a typed transform into byte arrays. Each callback casts target to the type it needs,
 * so the object passed in must match the callback actually used, or a ClassCastException is
 * thrown.
 */
package app.events

import android.content.Intent
import androidx.fragment.app.Fragment
import com.gojek.chuckmqtt.internal.presentation.transactiondetail.ui.activity.TransactionDetailActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.sessions.s_2
import com.newrelic.agent.android.instrumentation.LogInstrumentation

// The target's type depends on which of the callbacks is used.
class CallbackAdapter(@JvmField val target: Any?) : OnFailureListener, io.reactivex.functions.Consumer<Any?>, j7.g_2<com.google.firebase.sessions.r_2, ByteArray> {

    override fun onFailure(e: Exception) {
        ChatUtils.handleFailure(target as ChatUtils, e)
    }

    override fun accept(event: Any?) {
        val fragment = target as Fragment
        val result = event as z4.c_2

        // Events of other kinds are ignored; only this case opens the detail screen, passing the
        // value from a() as transaction_id.
        if (result is z4.c_2.a_2) {
            val transactionId = result.a()
            val context = fragment.requireContext()
            val intent = Intent(context, TransactionDetailActivity::class.java)
            intent.putExtra("transaction_id", transactionId)
            context.startActivity(intent)
        }
    }

    override fun apply(sessionEvent: com.google.firebase.sessions.r_2): ByteArray {
        return s_2.c().b(sessionEvent).also {
            LogInstrumentation.d("EventGDTLogger", "Session Event: $it")
        }.toByteArray(Charsets.UTF_8)
    }

}
