package resource;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * A Glide resource that holds a value as it is (Glide's SimpleResource).
 */
public class ValueResource<T> extends SimpleResource<T> {
    public ValueResource(T data) {
        super(data);
    }
}
