package server;

import app.store.TextUtil;
import app.store2.ByteUtil;
import app.store2.FileRecordStore;
import app.store2.Record;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * The users: name, password, e-mail and roles.
 */
public class UserTable extends Table
{
   private static final int PASSWORD = 1;
   private static final int EMAIL = 2;
   private static final int ROLES = 3;

   UserTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   /**
    * Returns the user's roles, or null for an unknown user.
    */
   public String[] getRoles(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         return r == null ? null : getList(r, "Roles");
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Adds the user, or replaces the definition of an existing one; a null e-mail or role list
    * keeps the stored one.
    */
   public void create(String name, String password, String email, String[] roles)
      throws ServerException
   {
      try
      {
         Record r = findOrCreate(name);
         r.setString(PASSWORD, password);
         if (email != null)
         {
            r.setString(EMAIL, email);
         }
         if (roles != null)
         {
            r.setBytes(ROLES, ByteUtil.toBytes(TextUtil.join(roles, ',')));
         }
         save(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   public void delete(String name)
      throws ServerException
   {
      removeByName(name);
   }

   /**
    * Returns the user's password, or null for an unknown user or one without a password.
    */
   public String getPassword(String name)
      throws ServerException
   {
      String p = getField(name, "Password");
      return p == null || p.length() == 0 ? null : p;
   }

   public String getEmail(String name)
      throws ServerException
   {
      return getField(name, "Email");
   }

   /**
    * Returns the user's definition as the lines "PASSWORD p", "EMAIL e" and "ROLE r" for each
    * role, or null for an unknown user.
    */
   public String[] getDefinition(String name)
      throws ServerException
   {
      String[] roles = getRoles(name);
      if (roles == null)
      {
         return null;
      }
      String[] lines = new String[roles.length + 2];
      lines[0] = "PASSWORD " + getField(name, "Password");
      lines[1] = "EMAIL " + getField(name, "Email");
      for (int i = 0; i < roles.length; i++)
      {
         lines[i + 2] = "ROLE " + roles[i];
      }
      return lines;
   }

   public String[] listAll()
      throws ServerException
   {
      try
      {
         return listNames();
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   private String getField(String name, String field)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         return r == null ? null : r.getString(field);
      }
      catch (IOException e) { throw new ServerException(e); }
   }
}
