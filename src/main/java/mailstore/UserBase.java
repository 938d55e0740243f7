/*
 * Answers each right check on a user's folder by asking the user's roles one after another and
 * passing as soon as one role grants it. Each public check method passes a code from the constant
 * list to granted, which fetches the role rights from getPermissions and hands each to check.
 * check then sends the code to the matching AccessRights method, casting the item to the type that
 * method takes. Path and owner are both the folder's name, and the label is plain state set from
 * outside, for example by Session at login.
 */
package mailstore;

import net.jalriro.ServerException;

/**
 * A user's folder. Its rights are those of the user's roles: a check
 * passes when any role passes it. A user whose role can log in to the
 * administration is an administrator.
 */
public abstract class UserBase implements Folder
{
    /**
     * Codes that the check methods pass through granted to check; each selects one AccessRights
     * method. FLAGS has no case of its own in check and falls to the default branch.
     */
    private static final int VISIBLE = 0;
    private static final int CREATE = 1;
    private static final int DELETE = 2;
    private static final int RENAME = 3;
    private static final int COPY = 4;
    private static final int READ = 5;
    private static final int WRITE = 6;
    private static final int LIST = 7;
    private static final int EXPUNGE = 8;
    private static final int SUBSCRIBE = 9;
    private static final int ADMIN = 10;
    private static final int SECURE = 11;
    private static final int ACCESS_ITEM = 12;
    private static final int READ_ONLY = 13;
    private static final int ANY_ITEM = 14;
    private static final int ITEM_ALLOWED = 15;
    private static final int DELETE_ITEM = 16;
    private static final int FLAGS = 17;

    /**
     * Display label, null until setLabel is called; Session sets it to the user name at login.
     */
    private String label;


    /**
     * Method getPermissions returns the rights of each of the user's
     * roles, or null when the user has none.
     */
    public abstract AccessRights[] getPermissions() throws ServerException;


    public String getPath() throws ServerException
    {
        return getName();
    }


    /**
     * The children of a user's folder are its role rights, the same array that getPermissions
     * returns, and null when the user has no roles.
     */
    public AccessRights[] listChildren() throws ServerException
    {
        return getPermissions();
    }


    public String getLabel()
    {
        return label;
    }


    public void setLabel(String label)
    {
        this.label = label;
    }


    public String getOwner() throws ServerException
    {
        return getName();
    }


    public boolean canLogin() throws ServerException
    {
        AccessRights[] rights = getPermissions();
        // A null array means no roles, so the loop never runs and the answer is false.
        for (int i = 0; rights != null && i < rights.length; i++) {
            if (rights[i].canLogin()) return true;
        }
        return false;
    }


    /**
     * getPermissions is fetched afresh on every check. With no roles, or with no role granting the
     * right, the answer is false.
     */
    private boolean granted(int right, String name, Object item)
        throws ServerException
    {
        AccessRights[] rights = getPermissions();
        for (int i = 0; rights != null && i < rights.length; i++) {
            if (check(rights[i], right, name, item)) return true;
        }
        return false;
    }


    /**
     * The item is cast according to the code: Message for VISIBLE and ANY_ITEM, Mailbox for
     * ACCESS_ITEM, ITEM_ALLOWED and DELETE_ITEM, and String array for the default branch. An item
     * of another type gives ClassCastException; the name is null for the codes that take none.
     */
    private static boolean check(AccessRights rights, int right,
                                 String name, Object item)
        throws ServerException
    {
        switch (right) {
        case VISIBLE:       return rights.isVisible((Message) item);
        case CREATE:        return rights.canCreate(name);
        case DELETE:        return rights.canDelete(name);
        case RENAME:        return rights.canRename(name);
        case COPY:          return rights.canCopy(name);
        case READ:          return rights.canRead(name);
        case WRITE:         return rights.canWrite(name);
        case LIST:          return rights.canList(name);
        case EXPUNGE:       return rights.canExpunge();
        case SUBSCRIBE:     return rights.canSubscribe(name);
        case ADMIN:         return rights.isAdmin();
        case SECURE:        return rights.isSecure();
        case ACCESS_ITEM:   return rights.canAccessItem((Mailbox) item);
        case READ_ONLY:     return rights.isReadOnly();
        case ANY_ITEM:      return rights.anyItemAllowed((Message) item);
        case ITEM_ALLOWED:  return rights.isItemAllowed((Mailbox) item);
        case DELETE_ITEM:   return rights.canDeleteItem((Mailbox) item);
        // Reached by FLAGS and by any code that has no case above.
        default:            return rights.hasFlags((String[]) item);
        }
    }


    public boolean isVisible(Message message) throws ServerException
    {
        return granted(VISIBLE, null, message);
    }


    public boolean canCreate(String name) throws ServerException
    {
        return granted(CREATE, name, null);
    }


    public boolean canDelete(String name) throws ServerException
    {
        return granted(DELETE, name, null);
    }


    public boolean canRename(String name) throws ServerException
    {
        return granted(RENAME, name, null);
    }


    public boolean canCopy(String name) throws ServerException
    {
        return granted(COPY, name, null);
    }


    public boolean canRead(String name) throws ServerException
    {
        return granted(READ, name, null);
    }


    public boolean canWrite(String name) throws ServerException
    {
        return granted(WRITE, name, null);
    }


    public boolean canList(String name) throws ServerException
    {
        return granted(LIST, name, null);
    }


    public boolean canExpunge() throws ServerException
    {
        return granted(EXPUNGE, null, null);
    }


    public boolean canSubscribe(String name) throws ServerException
    {
        return granted(SUBSCRIBE, name, null);
    }


    public boolean isAdmin() throws ServerException
    {
        // A role granting ADMIN is enough; failing that, any role that can log in also makes the
        // user an administrator, which fetches the roles a second time.
        return granted(ADMIN, null, null) || canLogin();
    }


    public boolean isSecure() throws ServerException
    {
        return granted(SECURE, null, null);
    }


    public boolean canAccessItem(Mailbox item) throws ServerException
    {
        return granted(ACCESS_ITEM, null, item);
    }


    public boolean isReadOnly() throws ServerException
    {
        return granted(READ_ONLY, null, null);
    }


    public boolean anyItemAllowed(Message folder) throws ServerException
    {
        return granted(ANY_ITEM, null, folder);
    }


    public boolean isItemAllowed(Mailbox item) throws ServerException
    {
        return granted(ITEM_ALLOWED, null, item);
    }


    public boolean canDeleteItem(Mailbox item) throws ServerException
    {
        return granted(DELETE_ITEM, null, item);
    }


    public boolean hasFlags(String[] flagnames) throws ServerException
    {
        // The flag names travel as the item, because the name parameter only carries a single
        // string.
        return granted(FLAGS, null, flagnames);
    }
}
