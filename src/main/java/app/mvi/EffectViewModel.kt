/*
 * Maps transaction detail results to view effects: handleIntent keeps only a
 * ShareTransactionDetailResult and wraps its transaction in a ShareTransactionDetailViewEffect,
 * and any other result is passed over with nothing built.
 */
package app.mvi

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import transactiondetail.TransactionDetailIntent
import transactiondetail.TransactionDetailResult
import transactiondetail.TransactionDetailViewEffect
import transactiondetail.TransactionDetailViewState

class EffectViewModel : ViewModel() {

    fun bindIntents(intents: Observable<TransactionDetailIntent>) {
        intents.subscribe(null as Observer<TransactionDetailIntent>)
    }

    fun handleIntent(intent: TransactionDetailResult) {
        intent
                .takeIf { it is TransactionDetailResult.ShareTransactionDetailResult }
                ?.let {
                    // The cast always holds after the takeIf check, and the !! requires the
                    // result's transaction to be non-null or it throws.
                    TransactionDetailViewEffect.ShareTransactionDetailViewEffect((it as TransactionDetailResult.ShareTransactionDetailResult).transaction!!)
                }
                ?.also { throw NullPointerException() }
    }

    fun effects(): Observable<TransactionDetailViewEffect> =
            throw NullPointerException()

    fun states(): Observable<TransactionDetailViewState> =
    throw NullPointerException()

   override fun onCleared() {
        throw NullPointerException()
    }
}
