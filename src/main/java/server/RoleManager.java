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

   public void select(String mailboxName)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         database.getRoleTable().delete(mailboxName);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }

   public AccessRights getAccessRights()
      throws ServerException
   {
      // Rights for the "default" name, which UserAccess treats as a reserved group.
      return new UserAccess(defaultName, database);
   }

   public AccessRights getAccessRightsFor(String mailboxName)
      throws ServerException, AccessDeniedException
   {
      // No lookup is made here, so this method itself never throws AccessDeniedException.
      return new UserAccess(mailboxName, database);
   }

   /**
    * Lists the mailboxes of a mailbox group.
    * @param mailboxName the name of the mailbox group
    * @return list of mailboxes of the group
    */
   public String[] listMailboxes(String mailboxName)
      throws ServerException
   {
      database.beginRead();
      try { return database.getRoleTable().getDefinition(mailboxName); }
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
