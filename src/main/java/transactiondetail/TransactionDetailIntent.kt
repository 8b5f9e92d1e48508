/*
 * Intents asking for one transaction, chosen by its Long id, to be loaded or shared.
 */
package transactiondetail

sealed class TransactionDetailIntent {
    data class GetTransactionDetailIntent(val transactionId: Long) : TransactionDetailIntent()
    data class ShareTransactionDetailIntent(val transactionId: Long) : TransactionDetailIntent()
}
