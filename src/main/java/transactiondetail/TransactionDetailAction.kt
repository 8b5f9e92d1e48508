/*
 * Actions for loading or sharing one transaction, each identified by its Long transaction id.
 */
package transactiondetail

sealed class TransactionDetailAction {
    data class GetTransactionDetailAction(val transactionId: Long) : TransactionDetailAction()
    data class ShareTransactionDetailAction(val transactionId: Long) : TransactionDetailAction()
}
