package mailstore;

import net.jalriro.ServerException;

/**
 * A folder is a message store container that also provides
 * AccessRights for itself.
 */
public interface Folder extends AccessRights
{
    /** 
     * Method getName returns the short name of the folder.
     */
    public String getName() throws ServerException;

    /** 
     * Method getPath returns the long name of the folder.
     */
    public String getPath() throws ServerException;


    /**
     * Method listChildren returns the children of this folder.
     */
    public AccessRights[] listChildren() throws ServerException;


    /**
     * Method getLabel returns the human-readable name of the folder.
     */
    public String getLabel();


    /**
     * Method getOwner returns the owner name of the folder.
     */
    public String getOwner() throws ServerException;


    /**
     * Method setLabel sets the human-readable name for the folder.
     */
    public void setLabel(String label);
}
