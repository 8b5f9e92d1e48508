package app.holder;

/**
 * Something that hands out a shared instance (SharedInstanceHolder's provider).
 */
public interface InstanceProvider<R> {
}
