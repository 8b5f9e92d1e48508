/*
 * Checked IOException subclass that carries a message and an underlying cause.
 */
package com.bumptech.glide.load;

import java.io.IOException;

public final class e_2 extends IOException {
    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
