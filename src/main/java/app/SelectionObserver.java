package app;

/**
 * Base observer with no-op callbacks; subclasses override only what they need. By default every
 * selection change is allowed.
 */
public class SelectionObserver
{
    //Called before changing any current selection contents,  
    public boolean canChangeSelection()
    {
        return true;
    }

    //called upon group selection
    public void onGroupSelected(String groupName)
    {
    }
    
    //Called upon role selection
    public void onRoleSelected(String roleName)
    {
    }
    
    //Called upon user selection
    public void onUserSelected(String userName)
    {
    }

    //Called upon option selection
    public void onOptionsSelected(String optionName)
    {
    }
}
