/*
 * Acts as a two-way RxJava Function chosen by kind, with source holding the object that kind
 * needs. With kind 0, a search string becomes a SearchSingle that subscribes on the io scheduler
 * and delivers on the Android main thread. Any other kind turns a TransactionDetailIntent into the
 * matching action carrying the same transaction id.
 */
package app.medicine;

import kotlin.NoWhenBranchMatchedException;
import io.reactivex.functions.Function;
import app.mvi.EffectViewModel;
import transactiondetail.TransactionDetailAction;
import transactiondetail.TransactionDetailIntent;

/**
 * Kind 0 turns a search term into a background medicine search; any other kind maps a
 * transaction detail intent to its action.
 */
public final class ResultMapper implements Function {

    /**
     * 0 selects the medicine search, and every other value selects the transaction mapping.
     */
    public final int kind;
    /**
     * Must be an AddEditMedicineFragment2 when kind is 0 and an EffectViewModel otherwise, or the
     * cast in apply throws ClassCastException.
     */
    public final Object source;

    public ResultMapper(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                AddEditMedicineFragment2 fragment = (AddEditMedicineFragment2) this.source;
                String query = (String) obj;
                int index = AddEditMedicineFragment2.INDEX_NONE;
                // Calling getClass() throws NullPointerException for a null fragment before a
                // Single is built.
                fragment.getClass();
                // The search work runs on an io thread and the results arrive on the main thread,
                // where the observers touch views.
                return new SearchSingle(fragment, query).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            default:
                EffectViewModel effectViewModel = (EffectViewModel) this.source;
                TransactionDetailIntent transactionDetailIntent = (TransactionDetailIntent) obj;
                effectViewModel.getClass();
                // A get intent with transaction id X yields a get action with X, and a share
                // intent yields a share action with X.
                if (transactionDetailIntent instanceof TransactionDetailIntent.GetTransactionDetailIntent) {
                    return new TransactionDetailAction.GetTransactionDetailAction(((TransactionDetailIntent.GetTransactionDetailIntent) transactionDetailIntent).getTransactionId());
                }
                if (transactionDetailIntent instanceof TransactionDetailIntent.ShareTransactionDetailIntent) {
                    return new TransactionDetailAction.ShareTransactionDetailAction(((TransactionDetailIntent.ShareTransactionDetailIntent) transactionDetailIntent).getTransactionId());
                }
                // Any other intent subtype is rejected with NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
        }
    }
}
