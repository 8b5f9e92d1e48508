// Stand-in for Gojek Courier (not served here), minified name n5.b: the message adapter, which
// turns what a service method sends into bytes and the bytes that arrive into the type its stream
// carries, as JSON with Gson. The int argument is kept as given.
package n5;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public final class b {
    private final Gson gson = new Gson();
    public final int kind;

    public b(int kind) {
        this.kind = kind;
    }

    public byte[] toBytes(Object data) {
        return gson.toJson(data).getBytes(StandardCharsets.UTF_8);
    }

    public Object fromBytes(byte[] bytes, Type type) {
        return gson.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
