/*
 * The constructor and save use the same four field names, so saving an unchanged instance writes
 * back the values it read.
 */
package server;

import app.store2.Record;
import app.store2.ValidationException;

/**
 * Holds the message counters read from and saved to a record.
 */
public class GroupCounters
{
   public long nextNum;
   public long lowNum;
   public long highNum;
   public long msgCount;

   GroupCounters(Record r)
      throws ValidationException
   {
      nextNum = r.getLong("NextNum");
      lowNum = r.getLong("LowNum");
      highNum = r.getLong("HighNum");
      msgCount = r.getLong("MsgCount");
   }

   void save(Record r)
      throws ValidationException
   {
      r.setLong("NextNum", nextNum);
      r.setLong("LowNum", lowNum);
      r.setLong("HighNum", highNum);
      r.setLong("MsgCount", msgCount);
   }
}
