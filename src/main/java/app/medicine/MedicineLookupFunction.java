package app.medicine;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Turns each debounced medicine name into a search of the local templates for the selected form,
 * run on the io scheduler and delivered on the main thread (the same lookup as ResultMapper's
 * kind 0, typed for switchMapSingle).
 */
final class MedicineLookupFunction implements Function<String, SingleSource<ArrayList<String>>> {
    final AddEditMedicineFragment2 fragment;
    final int kind;

    MedicineLookupFunction(AddEditMedicineFragment2 fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final SingleSource<ArrayList<String>> apply(String query) {
        return new SearchSingle(fragment, query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
