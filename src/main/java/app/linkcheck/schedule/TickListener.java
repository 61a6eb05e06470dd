/*
 * The callback a LinkChecker timer calls on each tick, with a timestamp.
 */
package app.linkcheck.schedule;

public interface TickListener
{
   void onTick(long timestamp);
}
