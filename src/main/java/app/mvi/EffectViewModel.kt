package app.mvi

import androidx.lifecycle.ViewModel
import io.reactivex.n_2
import io.reactivex.u_2
import transactiondetail.TransactionDetailIntent
import transactiondetail.TransactionDetailResult
import transactiondetail.TransactionDetailViewEffect
import transactiondetail.TransactionDetailViewState

class EffectViewModel : ViewModel() {

    fun bindIntents(intents: n_2<TransactionDetailIntent>) {
        intents.subscribe(null as u_2<TransactionDetailIntent>?)
    }

    fun handleIntent(intent: TransactionDetailResult) {
        // Only ShareTransactionDetailResult is mapped to a view effect; any other result makes the
        // chain end with null.
        intent
                .takeIf { it is TransactionDetailResult.ShareTransactionDetailResult }
                ?.let {
                    TransactionDetailViewEffect.ShareTransactionDetailViewEffect((it as TransactionDetailResult.ShareTransactionDetailResult).dataWrapper)
                }
                ?.also { throw NullPointerException() }
    }

    fun effects(): n_2<TransactionDetailViewEffect> =
            throw NullPointerException()

    fun states(): n_2<TransactionDetailViewState> =
    throw NullPointerException()

   override fun onCleared() {
        throw NullPointerException()
    }
}
