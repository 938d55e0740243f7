package server;

import app.store.TextUtil;
import app.store2.ByteUtil;
import app.store2.FileRecordStore;
import app.store2.Record;
import app.store2.RecordCursor;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * One table of the news database: a record store whose first field is the record's name, unless
 * the table says otherwise. Its methods run inside the caller's read or write section.
 */
abstract class Table
{
   protected Database database;
   protected FileRecordStore store;

   Table(Database database, FileRecordStore store)
   {
      this.database = database;
      this.store = store;
   }

   /**
    * Returns the stored record whose key in the index equals that of key, or null.
    */
   protected Record find(String index, Record key)
      throws IOException
   {
      if (!store.contains(index, key))
      {
         return null;
      }
      return store.lookup(index, key);
   }

   protected Record findByName(String name)
      throws IOException
   {
      Record key = store.newRecord();
      key.setString(0, name);
      return find("Name", key);
   }

   /**
    * Returns the record of this name, or a new one holding the name.
    */
   protected Record findOrCreate(String name)
      throws IOException
   {
      Record r = findByName(name);
      if (r == null)
      {
         r = store.newRecord();
         r.setString(0, name);
      }
      return r;
   }

   /**
    * Adds a new record, or updates a stored one.
    */
   protected void save(Record r)
      throws IOException
   {
      if (r.getBlockId() == -1) store.add(r);
      else store.update(r);
   }

   protected void removeByName(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         if (r != null)
         {
            store.remove(r);
         }
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Lists the names of all records, in name order.
    */
   protected String[] listNames()
      throws IOException
   {
      Vector v = new Vector();
      RecordCursor c = store.openCursor("Name", "");
      try
      {
         for (; c.hasNext(); c.next())
         {
            v.addElement(c.getRecord().getString("Name"));
         }
      }
      finally { c.close(); }
      String[] names = new String[v.size()];
      v.copyInto(names);
      return names;
   }

   /**
    * Text in blob fields is kept one byte a character, as news articles are.
    */
   static String getText(Record r, String field)
      throws IOException
   {
      return ByteUtil.readTail(r.getBytes(field), 0);
   }

   static String[] getList(Record r, String field)
      throws IOException
   {
      return TextUtil.split(getText(r, field), ',');
   }
}
