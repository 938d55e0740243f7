/*
 * Keeps named counters as records, each holding a Value that next raises by one and saves back.
 */
package server;

import app.store2.FileRecordStore;
import app.store2.Record;

import java.io.IOException;

/**
 * Named counters that number articles and newsgroups.
 */
class CounterTable extends Table
{
   CounterTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   /**
    * A counter at 5 stores 6 and returns 6.
    */
   long next(String name)
      throws IOException
   {
      Record r = findOrCreate(name);
      long value = r.getLong("Value") + 1;
      r.setLong("Value", value);
      save(r);
      return value;
   }
}
