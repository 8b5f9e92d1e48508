// Stand-in for Gojek Courier (not served here), minified name e5.a_2: a() makes an implementation
// of a service interface whose methods carry the annotations of f5: @f5.e_2 publishes the @f5.b
// argument, @f5.f_2 subscribes and returns the stream of the topic, @f5.d returns the stream
// without subscribing, @f5.i_2 unsubscribes. "{name}" in a topic is replaced by the argument
// marked @f5.c_2("name"). The work is handed to the MQTT client of the configuration (a_3).
package e5;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.Pair;

public final class a_2 {
    private final a_3 configuration;

    public a_2(a_3 configuration) {
        this.configuration = configuration;
    }

    public <T> T a(Class<T> service) {
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (instance, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return instance == args[0];
                            case "hashCode":
                                return System.identityHashCode(instance);
                            default:
                                return service.getName() + "@Courier";
                        }
                    }
                    return invoke(method, args == null ? new Object[0] : args);
                });
        return service.cast(proxy);
    }

    private Object invoke(Method method, Object[] args) {
        t5.e_2 client = configuration.client;
        f5.e_2 send = method.getAnnotation(f5.e_2.class);
        if (send != null) {
            // The first message adapter factory is always used here, whatever the argument's type;
            // Courier looks through its factories for one that handles the type.
            n5.b adapter = configuration.messageAdapterFactories.get(0);
            client.send(topic(send.topic(), method, args), adapter.toBytes(body(method, args)), send.qos());
            return null;
        }
        f5.f_2 subscribe = method.getAnnotation(f5.f_2.class);
        if (subscribe != null) {
            String topic = topic(subscribe.topic(), method, args);
            client.b(new Pair<>(topic, subscribe.qos()));
            return stream(topic, method);
        }
        f5.d receive = method.getAnnotation(f5.d.class);
        if (receive != null) {
            return stream(topic(receive.topic(), method, args), method);
        }
        f5.i_2 unsubscribe = method.getAnnotation(f5.i_2.class);
        if (unsubscribe != null) {
            String[] topics = unsubscribe.topics().clone();
            for (int i = 0; i < topics.length; i++) {
                topics[i] = topic(topics[i], method, args);
            }
            client.unsubscribe(topics);
            return null;
        }
        throw new IllegalArgumentException(method + " has no Courier annotation");
    }

    private Object stream(String topic, Method method) {
        Type type = method.getGenericReturnType();
        Type element = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        return configuration.streamAdapterFactories.get(0).adapt(configuration.client, topic,
                configuration.messageAdapterFactories.get(0), element, configuration.logger);
    }

    private static String topic(String topic, Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof f5.c_2) {
                    topic = topic.replace("{" + ((f5.c_2) annotation).value() + "}", String.valueOf(args[i]));
                }
            }
        }
        return topic;
    }

    private static Object body(Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof f5.b) {
                    return args[i];
                }
            }
        }
        throw new IllegalArgumentException(method + " has no @b argument");
    }

    /** The configuration: the MQTT client, the stream and message adapters, and the logger. */
    public static final class a_3 {
        final t5.e_2 client;
        final List<o5.c_2> streamAdapterFactories;
        final List<n5.b> messageAdapterFactories;
        final m5.a_2 logger;

        public a_3(t5.e_2 client, List<o5.c_2> streamAdapterFactories, List<n5.b> messageAdapterFactories,
                   m5.a_2 logger) {
            this.client = client;
            this.streamAdapterFactories = streamAdapterFactories;
            this.messageAdapterFactories = messageAdapterFactories;
            this.logger = logger;
        }
    }
}
