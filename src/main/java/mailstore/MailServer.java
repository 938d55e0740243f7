package mailstore;

import net.jalriro.ServerException;

/**
 * MailServer gathers methods that involve actions
 * with the server as a whole, outside the context of a 
 * particular folder or mailbox.
 */
public interface MailServer
{
    // Access right codes
    public final String CODE_R = "R";    // read
    /**
     * Interface fields are implicitly static and final, so these are constants.
     */
    public final String CODE_P = "P";    // post
    public final String CODE_C = "C";    // create
    public final String CODE_A = "A";    // admin
    public final String CODE_X = "X";    // delete
    /**
     * This holds the same letter as CODE_X, so the two values compare equal.
     */
    public final String CODE_X2 = "X";   // delete folder
    public final String CODE_U = "U";    // subscribe
    /**
     * This holds the same letter as CODE_R, so the two values compare equal.
     */
    public final String CODE_R2 = "R";   // readname


    /**
     * Method configure configures the current store according to
     * the arguments.
     */
    public void configure(String name, String admin, String[] members,
                          String[] groups,
                          String[] access)
        throws ServerException;


    /**
     * Method deleteRole deletes the role with the given name.
     */
    public void deleteRole(String name) throws ServerException;


    /**
     * Method getAccessRights returns the AccessRights of the
     * current session.
     */
    public AccessRights getAccessRights() throws ServerException;


    /**
     * Method getAccessRightsFor returns the AccessRights for 
     * the user with the specified UID.
     */
    public AccessRights getAccessRightsFor(String uid) 
        throws ServerException, AccessDeniedException;


    /**
     * Method getRoleDefinition returns the definition lines of the
     * given role.
     */
    public String[] getRoleDefinition(String name) throws ServerException;
    

    /**
     * Method listAll lists all folders that the user currently
     * has access to.
     */
    public String[] listAll() throws ServerException;
}
