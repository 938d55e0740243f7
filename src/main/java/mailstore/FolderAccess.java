package mailstore;

import net.jalriro.ServerException;

/**
 * FolderAccess gathers methods that manipulate folders themselves.
 */
public interface FolderAccess
{
    /**
     * Method createFolder creates a folder with the given name,
     * password, e-mail and roles.
     */
    public void createFolder(String name, String password,
                             String email, String[] roles)
        throws ServerException;


    /**
     * Method deleteFolder deletes a mailbox at the given path.
     */
    public void deleteFolder(String name) throws ServerException;


    /**
     * Method getRootFolder returns the root of the mailstore.
     */
    public Folder getRootFolder() throws ServerException;


    /**
     * Method getFolder gets a folder by name and password.
     */
    public Folder getFolder(String name, String password)
        throws ServerException, AccessDeniedException;


    /**
     * Method getUserDefinition returns the definition lines of the given user.
     */
    public String[] getUserDefinition(String name) throws ServerException;
    

    /**
     * Method listAllFolders returns a list of all folders in the 
     * store.
     */
    public String[] listAllFolders() throws ServerException;


    /**
     * Method renameFolder renames a folder.
     */
    public void renameFolder(String oldname, String newname)
        throws ServerException;
}
