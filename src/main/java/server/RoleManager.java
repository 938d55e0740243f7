package server;

import mailstore.AccessDeniedException;
import mailstore.AccessRights;
import mailstore.MailServer;

import net.jalriro.ServerException;

/**
 * Mail server front over the role table. Changes end their write section with the success flag.
 */
public class RoleManager 
   implements MailServer
{
   private Database database;

   private final static String defaultName = "default";

   public RoleManager(Database database)
   {
      this.database = database;
   }

   public void configure(String name, String admin, String[] members,
      String[] groups, String[] access)
      throws ServerException
   {
      // ok stays false if configure throws, so endWrite is told the change failed.
      boolean ok = false;
      database.beginWrite();
      try
      {
         database.getRoleTable().configure(
            name, admin, members, groups, access);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }

   public void deleteRole(String roleName)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         database.getRoleTable().delete(roleName);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }

   public AccessRights getAccessRights()
      throws ServerException
   {
      // Rights for the "default" name, which RoleAccess treats as a reserved group.
      return new RoleAccess(defaultName, database);
   }

   public AccessRights getAccessRightsFor(String roleName)
      throws ServerException, AccessDeniedException
   {
      // No lookup is made here, so this method itself never throws AccessDeniedException.
      return new RoleAccess(roleName, database);
   }

   /**
    * Lists the definition lines of a role.
    * @param roleName the name of the role
    * @return the role's definition lines, or null if there is no such role
    */
   public String[] getRoleDefinition(String roleName)
      throws ServerException
   {
      database.beginRead();
      try { return database.getRoleTable().getDefinition(roleName); }
      finally { database.endRead(); }
   }

   public String[] listAll()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getRoleTable().listAll();
      }
      finally { database.endRead(); }
   }
}
