/*
 * Maps folder operations onto the user table. Create, delete and rename hold a write section
 * closed with a success flag, and lookups hold a read section. getFolder returns a UserRecord only
 * when the stored password equals the supplied one, while getRootFolder builds one for the default
 * name with no check.
 */
package server;

import mailstore.AccessDeniedException;
import mailstore.FolderAccess;
import mailstore.Folder;

import net.jalriro.ServerException;

/**
 * Folder access backed by the user table. Changes run in write sections and lookups in read
 * sections.
 */
public class UserManager 
   implements FolderAccess
{
   private Database storage;

   private static final String defaultName = "default";

   public UserManager(Database storage)
   {
      this.storage = storage;
   }

   public void createFolder(String folderName, String password,
      String email, String[] roles)
      throws ServerException
   {
      boolean ok = false;
      storage.beginWrite();
      try
      {
         storage.getUserTable().create(
            folderName, password, email, roles);
         ok = true;
      }
      finally { storage.endWrite(ok); }
   }

   public void deleteFolder(String folderName)
      throws ServerException
   {
      boolean ok = false;
      storage.beginWrite();
      try
      {
         storage.getUserTable().delete(folderName);
         ok = true;
      }
      finally { storage.endWrite(ok); }
   }

   public Folder getRootFolder()
      throws ServerException
   {
      return new UserRecord(defaultName, storage);
   }

   public Folder getFolder(String folderName, String folderPassword)
      throws ServerException, AccessDeniedException
   {
      storage.beginRead();
      try
      {
         String p = storage.getUserTable().getPassword(folderName);
         // A null stored password is refused like a wrong one, so callers cannot tell a missing
         // folder from a bad password.
         if (p == null || !p.equals(folderPassword))
         {
            throw new AccessDeniedException();
         }
         return new UserRecord(folderName, storage);
      }
      finally { storage.endRead(); }
   }

   public String[] getUserDefinition(String folderName)
      throws ServerException
   {
      storage.beginRead();
      try { return storage.getUserTable().getDefinition(folderName); }
      finally { storage.endRead(); }
   }

   public String[] listAllFolders()
      throws ServerException
   {
      storage.beginRead();
      try
      {
         return storage.getUserTable().listAll();
      }
      finally { storage.endRead(); }
   }

   public void renameFolder(String oldName, String newName)
      throws ServerException
   {
      boolean ok = false;
      storage.beginWrite();
      try
      {
         UserTable users = storage.getUserTable();
         // Renaming is a delete followed by a create under the new name, carrying over the old
         // password, email and roles. A null roles result means no such folder, and the method
         // then succeeds without changing anything.
         String[] roles = users.getRoles(oldName);
         if (roles != null)
         {
            String password = users.getPassword(oldName);
            String email = users.getEmail(oldName);
            users.delete(oldName);
            users.create(newName, password == null ? "" : password, email, roles);
         }
         // If create throws after delete, ok stays false and endWrite receives false for the whole
         // section.
         ok = true;
      }
      finally { storage.endWrite(ok); }
   }
}
