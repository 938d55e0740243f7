package server;

import mailstore.AccessRights;
import mailstore.UserBase;

import net.jalriro.ServerException;

/**
 * Folder view of one group name. Each getter opens its own read section.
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
      // becomes a UserAccess with that keyword as username.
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
               rights[i] = new UserAccess(keywords[i],database);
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
