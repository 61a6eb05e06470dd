/*
 * A static helper that writes one line at info level under the given tag.
 */
package app.logging;

import android.util.Log;

/**
 * Writes the link checker's lines to the Android log.
 */
public class LinkLog
{
   public static void log(String tag, String line) {
      Log.i(tag, line);
   }
}
