/*
 * Answers permission questions for one role name by fetching letter strings from the role table
 * inside read sections and testing them against fixed letter sets with TextUtil.contains. Overall
 * checks use the role's admin code, and per-group checks use the access string stored for that
 * role and group. Several rights delegate to others: canCreate and canCopy both end in
 * canSubscribe. The names admin and default are refused for rename, read and write.
 */
package server;

import app.store.TextUtil;

import mailstore.NoAccessRights;
import mailstore.Message;
import mailstore.Mailbox;

import net.jalriro.ServerException;

/**
 * Access rights for one role, decided from role letters in the role table, some checked overall
 * and some per group.
 */
public class RoleAccess extends NoAccessRights
{
   private String roleName;
   private Database database;
   /**
    * The sets nest: postRoles, changeRoles and adminRoles are each a subset of the set before.
    */
   private static final String[] anyRoles = 
      new String[] {"R", "P", "C", "A"};
   private static final String[] postRoles =
      new String[] {"P", "C", "A"};
   private static final String[] changeRoles =
      new String[] {"C", "A"};
   private static final String[] adminRoles = 
      new String[] {"A"};
   private static final String[] userRoles =
      new String[] {"U", "R"};
   private static final String[] readRoles = new String[] {"R"};
   public static final String adminName = "admin";

   public RoleAccess(String roleName, Database database)
   {
      this.roleName = roleName;
      this.database = database;
   }

   /**
    * A message with no mailboxes is visible. Otherwise every mailbox's name must pass the
    * check against changeRoles.
    */
   public boolean isVisible(Message message)
      throws ServerException
   {
      // One read section covers the whole loop, and returning false from inside it still runs
      // endRead.
      database.beginRead();
      try 
      {
         Mailbox[] m = message.getMailboxes();
         for (int i = 0; i < m.length; i++)
         {
            if (!hasRoleOnGroup(m[i].getName(), changeRoles))
               return false;
         }
      }
      finally { database.endRead(); }
      return true;
   }

   public boolean canCreate(String groupName)
      throws ServerException
   {
      return canCopy(groupName);
   }

   public boolean canDelete(String groupName)
      throws ServerException
   {
      return hasRoleOnGroup(groupName, adminRoles);
   }

   public boolean canRename(String groupName)
      throws ServerException
   {
      return hasRole(readRoles) && !isReservedGroup(groupName);
   }

   public boolean canCopy(String groupName)
      throws ServerException
   {
      return canSubscribe(groupName);
   }

   public boolean canRead(String groupName)
      throws ServerException
   {
      // Holds only for an admin code matching R and a group other than admin or default, the same
      // tests canRename applies.
      return hasRole(readRoles) && canRename(groupName) &&
         !isReservedGroup(groupName); 
   }

   public boolean canWrite(String groupName)
      throws ServerException
   {
      return hasRole(userRoles) && !isReservedGroup(groupName);
   }

   public boolean canList(String groupName)
      throws ServerException
   {
      return hasRole(readRoles);
   }

   public boolean canExpunge()
      throws ServerException
   {
      return hasRole(userRoles);
   }

   /**
    * A null keyword list skips the membership test. Otherwise the role must have members for those
    * keywords. Either way, the admin code must then match U or R.
    */
   public boolean canSubscribe(String groupName)
      throws ServerException
   {
      database.beginRead();
      try
      {
         String[] keywords = database.getUserTable().getRoles(groupName);
         if (keywords != null &&
            !database.getRoleTable().hasMembers(roleName, keywords))
         {
            return false;
         }
      }
      finally { database.endRead(); }
      return hasRole(userRoles);
   }

   public boolean isAdmin()
      throws ServerException
   {
      return hasRole(adminRoles);
   }

   public boolean isSecure()
      throws ServerException
   {
      return hasRoleSetOnAll(postRoles);
   }

   public boolean canAccessItem(Mailbox mailbox)
      throws ServerException
   {
      return hasRoleOnGroup(mailbox.getName(), postRoles);
   }

   public boolean isReadOnly()
      throws ServerException
   {
      return hasRoleSetOnAll(anyRoles);
   }

   public boolean isItemAllowed(Mailbox mailbox)
      throws ServerException
   {
      return hasRoleOnGroup(mailbox.getName(), anyRoles);
   }

   public boolean canDeleteItem(Mailbox mailbox)
      throws ServerException
   {
      return hasRoleOnGroup(mailbox.getName(), adminRoles);
   }

   /**
    * Decided by the role name alone, with no table lookup.
    */
   public boolean canLogin()
      throws ServerException
   {
      return roleName.equals(adminName);
   }

   public boolean hasFlags(String[] keywords)
      throws ServerException
   {
      database.beginRead();
      try { return database.getRoleTable().hasMembers(roleName, keywords); }
      finally { database.endRead(); }
   }

   /**
    * Each call opens its own read section, so a method combining several checks reads the table
    * once per check.
    */
   private boolean hasRole(String[] roles)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return TextUtil.contains(
            database.getRoleTable().getAdminCode(roleName), roles);
      }
      finally { database.endRead(); }
   }

   /**
    * Tests the access string the role table returns for this role on the named group.
    */
   private boolean hasRoleOnGroup(String groupName, String[] roles)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return TextUtil.contains(
            database.getRoleTable().getGroupAccess(roleName, groupName), roles);
      }
      finally { database.endRead(); }
   }

   public String getRoleName()
      throws ServerException
   {
      return roleName;
   }

   /**
    * Backs isSecure with postRoles and isReadOnly with anyRoles.
    */
   public boolean hasRoleSetOnAll(String[] roles)
      throws ServerException
   {
      database.beginRead();
      try
      {
         database.getRoleTable().getAdminCode(roleName);
         return database.getRoleTable().hasAccessOnAll(roleName, roles);
      }
      finally { database.endRead(); }
   }

   /**
    * The comparison is exact and case-sensitive, and a null name throws NullPointerException.
    */
   public static boolean isReservedGroup(String groupName)
   {
      return groupName.equals(RoleAccess.adminName) ||
         groupName.equals("default");
   }
}
