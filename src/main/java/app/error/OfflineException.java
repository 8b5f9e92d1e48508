/*
 * A ServiceException fixed at code 1009 that also carries an integer detail; constructors given no
 * detail use Integer.MAX_VALUE, with or without a message.
 */
package app.error;

public final class OfflineException extends ServiceException {
    private final int detail;

    public OfflineException() {
        this(Integer.MAX_VALUE);
    }

    public final int getDetail() {
        return this.detail;
    }

    public OfflineException(int i) {
        super(1009);
        this.detail = i;
    }

    public OfflineException(String str, int i) {
        super(1009, str);
        this.detail = i;
    }

    public OfflineException(String str) {
        this(str, Integer.MAX_VALUE);
    }
}
