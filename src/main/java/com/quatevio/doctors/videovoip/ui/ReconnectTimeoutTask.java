/*
 * Runnable that the connectivity receiver posts 30 seconds after a network loss; its run body is
 * empty.
 */
package com.quatevio.doctors.videovoip.ui;

final class ReconnectTimeoutTask implements Runnable {
    @Override
    public void run() {
    }
}
