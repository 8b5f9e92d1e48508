package app.sync;

import android.os.Handler;
import android.os.Looper;

import com.quatevio.doctors.network.reponseModels.LoginResponse;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

/**
 * Parses a LoginResponse JSON body and posts the result to the main thread.
 */
final class LoginParseTask implements Runnable {
    /**
     * The owner is stored but never read in this class.
     */
    final AsyncFetcher owner;
    final Class responseType;
    final String body;
    final AsyncFetcher.Callback callback;

    LoginParseTask(AsyncFetcher owner, String body, AsyncFetcher.Callback callback) {
        this.owner = owner;
        this.responseType = LoginResponse.class;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Class type = responseType;
        String body = this.body;
        Object result = null;
        // If parsing fails, result stays null and ResultDeliveryTask hands the null on.
        try {
            Gson gson = new Gson();
            result = GsonInstrumentation.fromJson(gson, body, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delivery always goes through the main looper, even when run() was called on a background
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ResultDeliveryTask(result, callback));
    }
}
