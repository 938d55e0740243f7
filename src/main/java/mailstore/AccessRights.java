package mailstore;

import net.jalriro.ServerException;

/**
 * AccessRights is a class for implementing a security
 * model for mail sessions.
 */
public interface AccessRights
{
    /**
     * Method isVisible returns true if the current session has any
     * access to this message.
     */
    public boolean isVisible(Message message) throws ServerException;


    /**
     * Method canCreate returns true if the current session allows
     * creation of the given resource.
     */
    public boolean canCreate(String name) throws ServerException;


    /**
     * Method canDelete returns true if the current session allows
     * deletion of the given resource.
     */
    public boolean canDelete(String name) throws ServerException;


    /**
     * Method canRename returns true if the current session allows
     * renaming of the given resource.
     */
    public boolean canRename(String name) throws ServerException;


    /**
     * Method canCopy returns true if the current uid allows
     * copying to the resource with this name, and false otherwise.
     */
    public boolean canCopy(String name) throws ServerException;


    /**
     * Method canRead returns true if the current uid allows
     * viewing of the resource with this name, and false otherwise.
     */
    public boolean canRead(String name) throws ServerException;


    /**
     * Method canWrite returns true if the current transaction has
     * write access to the folder.
     */
    public boolean canWrite(String name) throws ServerException;


    /**
     * Method canList returns true if the current transaction has
     * list access to the given mailbox name.
     */
    public boolean canList(String name) throws ServerException;


    /**
     * Method canExpunge returns true if the current user is allowed
     * to expunge messages.
     */
    public boolean canExpunge() throws ServerException;


    /**
     * Method canSubscribe returns true if the session is allowed to
     * subscribe to the given folder.
     */
    public boolean canSubscribe(String name) throws ServerException;


    /**
     * Method isAdmin returns true if the current uid has administrative
     * privilege on the server.
     */
    public boolean isAdmin() throws ServerException;


    /**
     * Method isSecure returns true if the session should be run
     * on a secure connection.
     */
    public boolean isSecure() throws ServerException;


    /**
     * Method canAccessItem returns true if the current transaction allows
     * access to the given item.
     */
    public boolean canAccessItem(Mailbox item) throws ServerException;


    /**
     * Method isReadOnly returns true if the current session is read-only.
     */
    public boolean isReadOnly() throws ServerException;


    /**
     * Method anyItemAllowed returns true if any items in folder are allowed.
     */
    public boolean anyItemAllowed(Message folder) throws ServerException;


    /**
     * Method isItemAllowed returns true if the requested item is visible.
     */
    public boolean isItemAllowed(Mailbox item) throws ServerException;


    /**
     * Method canDeleteItem returns true if the current session has
     * permission to delete the given item.
     */
    public boolean canDeleteItem(Mailbox item) throws ServerException;


    /**
     * Method canLogin returns true if the current session can
     * login.
     */
    public boolean canLogin() throws ServerException;


    /**
     * Method hasFlags returns true if the current transaction allows
     * the given flag changes.
     */
    public boolean hasFlags(String[] flagnames) throws ServerException;
}
