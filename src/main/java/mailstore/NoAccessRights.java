/*
 * Implements AccessRights by refusing every check: each method returns false or throws, including
 * isSecure and isReadOnly, so a session holding it is marked neither secure nor read-only.
 * anyItemAllowed is the only method that does work, listing the folder and asking isItemAllowed
 * about each item.
 */
package mailstore;

import net.jalriro.ServerException;

/**
 * AccessRights that deny every request.
 */
public class NoAccessRights implements AccessRights
{
    public boolean isVisible(Message message) throws ServerException
    {
        return false;
    }


    public boolean canCreate(String name) throws ServerException
    {
        return false;
    }


    public boolean canDelete(String name) throws ServerException
    {
        return false;
    }


    public boolean canRename(String name) throws ServerException
    {
        return false;
    }


    public boolean canCopy(String path) throws ServerException
    {
        return false;
    }


    public boolean canRead(String path) throws ServerException
    {
        return false;
    }


    public boolean canWrite(String name) throws ServerException
    {
        return false;
    }


    public boolean canList(String path) throws ServerException
    {
        return false;
    }


    public boolean canExpunge() throws ServerException
    {
        return false;
    }


    public boolean canSubscribe(String name) throws ServerException
    {
        return false;
    }


    public boolean isAdmin() throws ServerException
    {
        return false;
    }


    public boolean isSecure() throws ServerException
    {
        return false;
    }


    public boolean canAccessItem(Mailbox item) throws ServerException
    {
        return false;
    }


    public boolean isReadOnly() throws ServerException
    {
        // Returns false like every other check here; the denial comes from the can- methods, not
        // from a read-only mode.
        return false;
    }


    /**
     * Method anyItemAllowed returns true if any items in folder are allowed.
     */
    public boolean anyItemAllowed(Message folder) throws ServerException
    {
        // isItemAllowed returns false here, so the loop finds nothing and the method returns
        // false; it still calls ls, so a null folder or a failing listing throws instead.
        Mailbox[] items = folder.ls();
        for (int i = 0; i < items.length; i++) {
            if (isItemAllowed(items[i])) return true;
        }

        return false;
    }


    public boolean isItemAllowed(Mailbox item) throws ServerException
    {
        return false;
    }


    public boolean canDeleteItem(Mailbox item) throws ServerException
    {
        return false;
    }


    public boolean canLogin()
        throws ServerException
    {
        return false;
    }


    public boolean hasFlags(String[] flagnames) throws ServerException
    {
        return false;
    }
}
