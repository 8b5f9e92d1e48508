// Stand-in for chuck-mqtt, the MQTT inspector (not served here): the screen that the app opens
// for one recorded transaction. Nothing is recorded here, so it shows nothing.
package com.gojek.chuckmqtt.internal.presentation.transactiondetail.ui.activity;

import android.app.Activity;

public class TransactionDetailActivity extends Activity {
}
