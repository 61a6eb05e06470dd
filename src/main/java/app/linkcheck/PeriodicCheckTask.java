/*
 * Timer task that, each time the timer fires it, passes the current wall-clock time in
 * milliseconds to the listener.
 */
package app.linkcheck;

import app.linkcheck.schedule.TickListener;
import java.util.TimerTask;

class PeriodicCheckTask extends TimerTask
{
   final LinkChecker a_owner;
   private final TickListener a_listener;

   PeriodicCheckTask(LinkChecker checker, TickListener listener) {
      a_owner = checker;
      a_listener = listener;
   }

   @Override
   public void run() {
      a_listener.onTick(System.currentTimeMillis());
   }
}
