// Stand-in for the framework's com._1c.chassis.time package: measures elapsed milliseconds.
package com._1c.chassis.time;

import java.util.concurrent.TimeUnit;

public final class StopWatch {
  private long startNanos;

  private StopWatch() {}

  public static StopWatch newMillisInstance() {
    return new StopWatch();
  }

  public void start() {
    startNanos = System.nanoTime();
  }

  /** Milliseconds since start(). */
  public long stop() {
    return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
  }
}
