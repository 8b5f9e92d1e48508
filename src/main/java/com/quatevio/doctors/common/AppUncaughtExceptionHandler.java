/*
 * Passes every uncaught exception on a thread that uses this handler to
 * ApplicationValues.restartOnCrash, along with the stored application values.
 */
package com.quatevio.doctors.common;

public final class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  public final ApplicationValues app;

  public AppUncaughtExceptionHandler(final ApplicationValues app) {
    this.app = app;
  }

  @Override
  public void uncaughtException(final Thread t, final Throwable e) {
    ApplicationValues.restartOnCrash(this.app, e);
  }
}
