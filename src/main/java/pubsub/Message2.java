package pubsub;

import java.util.Map;

public final class Message2 {
    /**
     * Every getter casts its entry to String, so a value of another type throws
     * ClassCastException.
     */
    private Map<String, Object> values;

    public Message2(Map<String, Object> values) {
        // The map is kept as given, not copied.
        this.values = values;
    }

    // Reads the channel entry; the value itself is not kept.
    public final void readChannel() {
        String channel = (String) this.values.get("channel");
    }

    public final String getData() {
        // Returns null when there is no data key.
        return (String) this.values.get("data");
    }

    // Reads the event entry; the value itself is not kept.
    public final void readEvent() {
        String event = (String) this.values.get("event");
    }

    @Override
    public final String toString() {
        return this.values.toString();
    }
}
