/*
 * Runnable that reads the stream until it ends, so it suits a thread of its own; read errors are
 * printed, not rethrown.
 */
package app.linkcheck;

import app.logging.LinkLog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Echoes each line of the given stream to stdout and the log, then closes the stream.
 */
class ProcessOutputReader implements Runnable
{
   final LinkChecker a_owner;
   private final InputStream a_inputStream;

   ProcessOutputReader(LinkChecker owner, InputStream inputStream)  {
      a_owner = owner;
      a_inputStream = inputStream;
   }

   @Override
   public void run()
   {
      // No charset is given, so bytes are decoded with the platform default.
      InputStreamReader input = new InputStreamReader(a_inputStream);
      BufferedReader reader = new BufferedReader(input);

      try {
         String line;
         // readLine blocks until a full line or end of stream; null marks the end.
         while((line = reader.readLine()) != null) {
            System.out.println(line);
            LinkLog.log("LinkCheck", line);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         // Runs after both a normal end and a failure, so the stream is closed either way.
         try {
            a_inputStream.close();
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      }
   }
}
