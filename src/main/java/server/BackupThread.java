/*
 * A daemon thread that, about every eight hours, zips the data folder into a rotating set of three
 * numbered backup files and then purges messages older than the configured day count. The zip runs
 * inside one read section. Purging takes batches of up to 20 records, each in its own write
 * section, with a two-second sleep between batches. Failures are logged and counted, and too many
 * stop the thread.
 */
package server;

import app.store.RotatingFiles;
import app.store.Zipper;

import mailstore.DateFormats;

import logging.LogLevel;
import logging.Logger2;

import java.io.File;
import java.io.IOException;

import net.jalriro.ServerException;

public class BackupThread extends Thread
{
   private Database database;
   private String parentPath;
   private String fileName;
   private RotatingFiles backupFile;
   private MessageStore messageStore;
   private static final int backupCopies = 3;
   private static final long backupInterval = 1000*60*60*8;
   private static final int batchSize = 20;
   private static final int maxErrors = 20;
   private static final int maxPasses = 150;
   private static final long minSleep = 1000*60*60*4;
   private static final long pauseMillis = 1000*2;

   public BackupThread(Database database, String dataFolder, String backupPrefix,
      MessageStore messageStore)
   {
      this.database = database;
      File f = new File(dataFolder);
      fileName = f.getName();
      // The folder path is split into its parent and last name, which writeBackup hands to
      // Zipper.zipDirectory.
      parentPath = f.getParent();
      // The {0,number,integer} placeholder is MessageFormat syntax for an integer argument
      // appended after the prefix.
      backupFile = new RotatingFiles(backupPrefix + "{0,number,integer}.zip", backupCopies);
      this.messageStore = messageStore;
      setDaemon(true);
   }

   private void removeOldArticles()
      throws ServerException, InterruptedException
   {
      int n = database.getArticleDays();
      // A day setting of 0 turns purging off.
      if (n == 0) return;
      // With 30 days set, the cutoff is formatted for 31 days ago.
      String date = DateFormats.formatDaysAgo(n + 1);
      int total = 0;
      // At most 150 passes of 20 records allow up to 3000 removals per run, and an empty batch
      // ends the loop early.
      for (int i = 0; i < maxPasses; i++)
      {
         int j = deleteOldArticles(date, batchSize);
         if (j == 0) break;
         total += j;
         Thread.sleep(pauseMillis);
      }
      Logger2.getInstance().log(LogLevel.INFO, "removed {0} old articles",
         new Object[] {new Integer(total)});
   }

   private int deleteOldArticles(String date, int batchSize)
      throws ServerException
   {
      database.beginWrite();
      boolean done = false;
      try
      {
         MessageRecord[] a = database.getMessageTable().listOlderThan(
            date, batchSize);
         for (int i = 0; i < a.length; i++)
         {
            Logger2.getInstance().log(LogLevel.INFO, "removing old article {0}",
               new Object[] {a[i].getMessageId()});
            messageStore.deleteMessageRecord(a[i]);
         }
         done = true;
         return a.length;
      }
      finally { database.endWrite(done); }
   }

   private void writeBackup()
      throws IOException, ServerException
   {
      database.beginRead();
      try
      {
         backupFile.rotate();
         String f = backupFile.getCurrent().getPath();
         Logger2.getInstance().log(LogLevel.INFO, "writing backup file {0}",
            new Object[] {f});
         Zipper.zipDirectory(f, parentPath, fileName);
         Logger2.getInstance().log(LogLevel.NOTICE, "backup file {0} complete",
            new Object[] {f});
      }
      finally { database.endRead(); }
   }

   public void run()
   {
      long next = System.currentTimeMillis() + backupInterval;
      int errors = 0;
      while (true)
      {
         try
         {
            long delay = next - System.currentTimeMillis();
            // Sleeps at least four hours. The first pass waits the full eight, and if backup and
            // purge take five hours, the next computed delay of three hours is raised to four.
            Thread.sleep(delay > minSleep ? delay : minSleep);
            // next is taken before the work, so the eight-hour spacing runs from start to start.
            next = System.currentTimeMillis() + backupInterval;
            writeBackup();
            removeOldArticles();
            if (errors > 0) errors--;
         }
         catch (Exception e)
         {
            Logger2.getInstance().log(LogLevel.WARNING,
               "backup thread caught exception: {0}",
               new Object[] {e.toString()});
            // The post-increment compares the old count, so the thread exits when a failure finds
            // 21 already counted. Each successful pass takes one back.
            if (errors++ > maxErrors)
            {
               Logger2.getInstance().log(LogLevel.EMERGENCY,
                  "backup thread caught too many exceptions, shutting down");
               return;
            }
         }
      }
   }
}
