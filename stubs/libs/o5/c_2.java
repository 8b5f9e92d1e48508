// Stand-in for Gojek Courier (not served here), minified name o5.c_2: the RxJava 2 stream adapter,
// which gives a service method the messages of a topic as an Observable. A message that the
// message adapter cannot read is logged and skipped.
package o5;

import java.lang.reflect.Type;

import io.reactivex.Observable;

public final class c_2 {

    public Observable<Object> adapt(t5.e_2 client, String topic, n5.b messageAdapter, Type type, m5.a_2 logger) {
        return Observable.create(emitter -> {
            b6.a_2 listener = message -> {
                byte[] bytes = ((com.gojek.courier.Message.Bytes) message.a()).a();
                Object value;
                try {
                    value = messageAdapter.fromBytes(bytes, type);
                } catch (RuntimeException e) {
                    logger.b("Courier", "message on " + topic + " skipped", e);
                    return;
                }
                if (value != null) {
                    emitter.onNext(value);
                }
            };
            client.a(topic, listener);
            emitter.setCancellable(() -> client.removeMessageListener(topic, listener));
        });
    }
}
