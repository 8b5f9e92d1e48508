package com.quatevio.doctors.payout;

import com.quatevio.doctors.payout.objects.PayoutTransaction;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson {@link TypeToken} for a list of {@link PayoutTransaction}.
 */
final class PayoutTransactionListType extends TypeToken<List<PayoutTransaction>> {
}
