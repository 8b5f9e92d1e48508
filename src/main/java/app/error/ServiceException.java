/*
 * A checked base exception that carries an integer code, which each shown subclass fixes. Wrapping
 * a CharacterCodingException keeps that exception as the cause and sets code 1007.
 */
package app.error;

import java.nio.charset.CharacterCodingException;

public class ServiceException extends Exception {
    private final int code;

    public ServiceException(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public ServiceException(int i, String str) {
        super(str);
        this.code = i;
    }

    public ServiceException(CharacterCodingException e) {
        super(e);
        this.code = 1007;
    }
}
