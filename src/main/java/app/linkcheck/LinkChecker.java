/*
 * Keeps at most one repeating timer and starts commands in the background. start replaces any
 * running timer with a daemon Timer that hands the listener to a PeriodicCheckTask, and stop
 * cancels it. run starts a process whose stderr is merged into stdout, and a separate thread reads
 * that output.
 */
package app.linkcheck;

import app.linkcheck.schedule.TickListener;
import java.io.IOException;
import java.util.Timer;

/**
 * Runs link checks: periodic ticks on a timer thread, and commands whose output is echoed line by
 * line.
 */
public class LinkChecker
{
   private Timer a_timer;

   public synchronized void start(TickListener listener, long periodMs) {
      // Stopping first means a second start never leaves an older timer ticking beside the new
      // one. The first tick runs at once, then one every periodMs.
      stop();
      a_timer = new Timer("LinkCheck", true);
      a_timer.schedule(new PeriodicCheckTask(this, listener), 0, periodMs);
   }

   public synchronized void stop() {
      if (a_timer != null) {
         a_timer.cancel();
         a_timer = null;
      }
   }

   public Process run(String... command) throws IOException {
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      new Thread(new ProcessOutputReader(this, process.getInputStream()), "LinkCheckOutput").start();
      return process;
   }
}
