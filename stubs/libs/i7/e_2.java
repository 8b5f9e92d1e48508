// Stand-in for Gojek Courier's ping sender (not served here), minified name i7.e_2: its settings.
// Paho sends the keep-alive pings itself, so nothing here reads them.
package i7;

public final class e_2 {
    public final int value;

    public e_2(int value) {
        this.value = value;
    }
}
