/*
 * Captures List<RxMedicine> as a runtime type so Gson can deserialize typed medicine lists.
 */
package com.quatevio.doctors.summary.activities;

import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class MedicineListTypeToken extends TypeToken<List<RxMedicine>> {
}
