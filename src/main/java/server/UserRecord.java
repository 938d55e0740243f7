package server;

import mailstore.AccessRights;
import mailstore.UserBase;

import net.jalriro.ServerException;

/**
 * Folder view of one user. Each getter opens its own read section.
 */
public class UserRecord  
   extends UserBase
{
   private String username;
   private Database database;

   public UserRecord(String username, Database database)
   {
      this.username = username;
      this.database = database;
   }

   public String getFullName()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getUserTable().getEmail(username);
      }
      finally { database.endRead(); }
   }

   public String getPassword()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getUserTable().getPassword(username);
      }
      finally { database.endRead(); }
   }

   public AccessRights[] getPermissions()
      throws ServerException
   {
      // Returns null rather than an empty array when the group has no keywords. Each keyword
      // becomes a RoleAccess with that keyword as role name.
      AccessRights[] rights = null;
      database.beginRead();
      try
      {
         String[] keywords = 
             database.getUserTable().getRoles(username);
         if (keywords != null)
         {
            rights = new AccessRights[keywords.length];
            for (int i = 0; i < rights.length; i++)
            {
               rights[i] = new RoleAccess(keywords[i],database);
            }
         }
      }
      finally { database.endRead(); }
      return rights;
   }

   public String getName()
      throws ServerException
   {
      return username;
   }
}
