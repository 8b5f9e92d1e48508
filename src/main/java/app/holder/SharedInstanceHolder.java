/*
 * Creates one shared holder object when the class loads, and the static provider's getInstance
 * hands back that same object on every call.
 */
package app.holder;

public final class SharedInstanceHolder<R> {
    static final SharedInstanceHolder<?> instance = new SharedInstanceHolder<>();
    private static final SingletonProvider provider = new SingletonProvider<>();

    public static SingletonProvider getProvider() {
        return provider;
    }

    public static final class SingletonProvider<R> implements InstanceProvider<R> {

        public final SharedInstanceHolder getInstance() {
            return instance;
        }
    }

}
