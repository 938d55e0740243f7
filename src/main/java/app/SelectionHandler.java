package app;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Forwards tree selections to listeners and lets any listener veto leaving the current selection.
 */
class SelectionHandler implements TreeSelectionListener
{
    private final AccessTreePanel panel;
    
    //set when the selection is put back to the old path, so the
    //selection event that this causes is ignored
    boolean ignoreNextChange;
    
    SelectionHandler(AccessTreePanel atp)
    {
        this.panel = atp;
    }
    
    //called by listener event
    public void valueChanged(TreeSelectionEvent tse)
    {
        // The flag is cleared by the very next event, whatever caused it.
        if (ignoreNextChange)
        {   
            //don't process
            ignoreNextChange = false;
            return;
        }
        
        // Listeners are dispatched from this array, so registrations made during callbacks wait
        // for the next event.
        SelectionObserver [] listeners = 
            new SelectionObserver[AccessTreePanel.getListeners(panel).size()];
        AccessTreePanel.getListeners(panel).copyInto(listeners);            
        
        //if we are changing focus (and there currently is focus), then we should ask permission first
        TreePath oldPath = tse.getOldLeadSelectionPath();
        // With no previous selection, no listener is asked for permission.
        if (oldPath != null)
        {
            for (int x = 0; x < listeners.length; x++)
            {
                //a listener refused, so we keep the current selection
                if (!listeners[x].canChangeSelection())
                {
                    //beep
                    panel.getToolkit().beep();
                    
                    //ignore the next selection change event
                    ignoreNextChange = true;
                    
                    //set the selection path back to the old path
                    AccessTreePanel.getTree(panel).setSelectionPath(oldPath);
                    
                    //done
                    return;
                }
            }

        }
        
        //notify listeners of the new selection
        TreePath newPth = tse.getPath();
        
        //if deselecting, or selecting a top-level object, ignore
        if (!tse.isAddedPath() || newPth.getPathCount() != 3)
            return;

        String selected = (String) ((DefaultMutableTreeNode)
            newPth.getPathComponent(2)).getUserObject();
        
        // Identity comparison against the current category nodes. Anything else, in practice
        // Options, falls to onOptionsSelected.
        if (newPth.getPathComponent(1) == AccessTreePanel.getGroupsNode(panel))
        {
            for (int x = 0; x < listeners.length; x++) //invoke listeners
                listeners[x].onGroupSelected(selected);
        }
        else if (newPth.getPathComponent(1) == AccessTreePanel.getRolesNode(panel))
        {
            for (int x = 0; x < listeners.length; x++) //invoke listeners
                listeners[x].onRoleSelected(selected);
        }
        else if (newPth.getPathComponent(1) == AccessTreePanel.getUsersNode(panel))
        {
            for (int x = 0; x < listeners.length; x++) //invoke listeners
                listeners[x].onUserSelected(selected);
        }
        else
        {
            for (int x = 0; x < listeners.length; x++) //invoke listeners
                listeners[x].onOptionsSelected(selected);
        }
    }
}
