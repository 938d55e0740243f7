package mailstore;

import net.jalriro.ServerException;

/**
 * FolderAccess gathers methods that manipulate folders themselves.
 */
public interface FolderAccess
{
    /**
     * Method createFolder creates a folder with the given name,
     * owner, label and flags.
     */
    public void createFolder(String name, String ownerId,
                             String label, String[] flags)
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
     * Method getFolder gets a folder by name and path.
     */
    public Folder getFolder(String shortName, String fullPath)
        throws ServerException, AccessDeniedException;


    /**
     * Method listSubfolders returns subfolders of the given folder.
     */
    public String[] listSubfolders(String name) throws ServerException;
    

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
