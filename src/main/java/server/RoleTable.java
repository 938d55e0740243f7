package server;

import app.store.TextUtil;
import app.store2.ByteUtil;
import app.store2.FileRecordStore;
import app.store2.Record;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * The roles: name, admin code (X none, U users, R users and roles), the access letter for each
 * newsgroup of the role (X none, R read, P post, C cancel, A modify) and its member roles.
 */
public class RoleTable extends Table
{
   private static final int ADMIN = 1;
   private static final int GROUPS = 2;
   private static final int MEMBERS = 3;

   RoleTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   /**
    * Defines the role, or replaces the definition of an existing one. members holds member role
    * names, each of them possibly a comma list; groups[i] is given the access letter access[i].
    */
   public void configure(String name, String admin, String[] members,
      String[] groups, String[] access)
      throws ServerException
   {
      try
      {
         Record r = findOrCreate(name);
         StringBuffer lines = new StringBuffer();
         for (int i = 0; i < groups.length; i++)
         {
            lines.append(groups[i]).append(' ').append(access[i]).append(',');
         }
         r.setString(ADMIN, admin);
         r.setBytes(GROUPS, ByteUtil.toBytes(lines.toString()));
         r.setBytes(MEMBERS, ByteUtil.toBytes(TextUtil.join(members, ',')));
         save(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Deletes the role.
    */
   public void delete(String name)
      throws ServerException
   {
      removeByName(name);
   }

   /**
    * Returns the role's definition as the lines "ADMIN a", "GROUP g a" for each newsgroup and
    * "ROLE r" for each member role, or null for an unknown role.
    */
   public String[] getDefinition(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         if (r == null)
         {
            return null;
         }
         Vector v = new Vector();
         v.addElement("ADMIN " + r.getString("Admin"));
         String[] groups = getList(r, "Groups");
         for (int i = 0; i < groups.length; i++)
         {
            v.addElement("GROUP " + groups[i]);
         }
         String[] members = getList(r, "Members");
         for (int i = 0; i < members.length; i++)
         {
            v.addElement("ROLE " + members[i]);
         }
         String[] lines = new String[v.size()];
         v.copyInto(lines);
         return lines;
      }
      catch (IOException e) { throw new ServerException(e); }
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

   /**
    * True when every one of the roles is a member role of the role; the reserved admin role holds
    * every role.
    */
   public boolean hasMembers(String name, String[] roles)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         if (r == null)
         {
            return false;
         }
         if (name.equals(RoleAccess.adminName))
         {
            return true;
         }
         String[] members = getList(r, "Members");
         for (int i = 0; i < roles.length; i++)
         {
            if (!TextUtil.contains(roles[i], members)) return false;
         }
         return true;
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the role's admin code, or null for an unknown role.
    */
   public String getAdminCode(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         return r == null ? null : r.getString("Admin");
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the role's access letter for the newsgroup, X when it has none; the reserved admin
    * role may modify every newsgroup.
    */
   public String getGroupAccess(String name, String group)
      throws ServerException
   {
      if (name.equals(RoleAccess.adminName))
      {
         return "A";
      }
      String[] groups = getGroups(name);
      for (int i = 0; i < groups.length; i++)
      {
         if (groups[i].startsWith(group + " "))
         {
            return groups[i].substring(group.length() + 1);
         }
      }
      return "X";
   }

   /**
    * True when the role has one of the access letters on each of its newsgroups.
    */
   public boolean hasAccessOnAll(String name, String[] letters)
      throws ServerException
   {
      String[] groups = getGroups(name);
      for (int i = 0; i < groups.length; i++)
      {
         String letter = groups[i].substring(groups[i].indexOf(' ') + 1);
         if (!TextUtil.contains(letter, letters)) return false;
      }
      return groups.length > 0;
   }

   private String[] getGroups(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         return r == null ? new String[0] : getList(r, "Groups");
      }
      catch (IOException e) { throw new ServerException(e); }
   }
}
