package app;

import app.store.ListenerList;

import ui.GridBagHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of four category nodes (Options, Groups, Roles, Users) under a hidden root, with names as
 * leaves. Selections are reported to SelectionObserver listeners through SelectionHandler.
 */
public class AccessTreePanel extends JPanel
{
    private JTree tree;
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode optionsNode;
    private DefaultMutableTreeNode groupsNode;
    private DefaultMutableTreeNode rolesNode;
    private DefaultMutableTreeNode usersNode;
    private DefaultTreeModel treeModel;
    
    private ListenerList listeners = new ListenerList(2);
    
    //dictates order of children - these indexes should be static.
    private static final int OPTIONS_INDEX = 0;
    private static final int GROUPS_INDEX = 1;
    private static final int ROLES_INDEX = 2;
    private static final int USERS_INDEX = 3;
    
    private static final String OPTIONS_LABEL = "Options";
    private static final String GROUPS_LABEL = "Groups";
    private static final String ROLES_LABEL = "Roles";
    private static final String USERS_LABEL = "Users";
     
    /** Constructor */
    public AccessTreePanel() 
    {
        buildTree();
    }
    
    /**
     * Package-level static accessors let SelectionHandler read this panel's private state.
     */
    static ListenerList getListeners(AccessTreePanel panel)
    {
        return panel.listeners;
    }
    
    static JTree getTree(AccessTreePanel panel)
    {
        return panel.tree;
    }
    
    static DefaultMutableTreeNode getGroupsNode(AccessTreePanel panel)
    {
        return panel.groupsNode;
    }
    
    static DefaultMutableTreeNode getRolesNode(AccessTreePanel panel)
    {
        return panel.rolesNode;
    }
    
    static DefaultMutableTreeNode getUsersNode(AccessTreePanel panel)
    {
        return panel.usersNode;
    }
    
    public void addListener(SelectionObserver o)
    {
        listeners.addElement(o);
    }
    
    /**
     * The width is fixed to that of a 30 character string.
     */
    public Dimension getMinimumSize()
    {
        Dimension d = super.getMinimumSize();
        // getGraphics() is null until the panel is displayable, so sizing before then throws
        // NullPointerException. Only the width is overridden; the height is kept from the
        // superclass.
        Graphics g = getGraphics();
        d.width = g.getFontMetrics().stringWidth(
            "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        g.dispose();
        
        return d;
    }

    /**
     * Same fixed width as getMinimumSize
     */
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        Graphics g = getGraphics();
        d.width = g.getFontMetrics().stringWidth(
            "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        g.dispose();
            
        return d;
    }
    
    
    private void buildTree() 
    {
        rootNode = new DefaultMutableTreeNode("", true);
        // asksAllowsChildren is true, so leaf status comes from setAllowsChildren. Empty
        // categories still show as folders.
        treeModel = new DefaultTreeModel(rootNode, true);
        
        tree = new JTree(treeModel);
        
        //don't show root
        tree.setRootVisible(false);
        
        //only one node selected at a time.
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With the root hidden, root handles are the only expand controls the categories get.
        tree.setShowsRootHandles(true);
        
        //start with empty category nodes
        setNodes(createNode(OPTIONS_LABEL, new String[0]), 
                 createNode(GROUPS_LABEL, new String[0]), 
                 createNode(USERS_LABEL, new String[0]), 
                 createNode(ROLES_LABEL, new String[0]));
        
        //add tree to panel, do this stuff after the tree is full of all the nodes
        GridBagHelper ul = new GridBagHelper(this);
        ul.setFill(GridBagConstraints.BOTH);
        ul.setInsets(5, 5, 5, 5);
        ul.setWeight(1.0, 1.0);
        ul.setGrid(0, 0, 1, 1);
        ul.add(new JScrollPane(tree));

        //set selection listener
        tree.addTreeSelectionListener(new SelectionHandler(this));
    }

    
    /**
     * The frame is packed before the sample data is set, so its size reflects the empty
     * categories.
     */
    public static void showDemo(String[] args)
    {
        AccessTreePanel demo = new AccessTreePanel();
        
        //init a demo frame
        JFrame jf = new JFrame();
        jf.getContentPane().setLayout(new BorderLayout());
        jf.getContentPane().add(demo, BorderLayout.CENTER);
        jf.pack();
        
        //fill with sample data
        String[] users = {"admin", "sampleuser", "default"};
        String[] groups = {"intranews.misc", "mygroup", "coffee_server.discuss"};
        demo.setGroups(groups);
        demo.setUsers(users);

        jf.show();
    }
    
    /**
     * Creates a TreeNode with a title and leaf children labels
     */
    private DefaultMutableTreeNode createNode(String root, String [] children)
    {
        // Children keep array order and duplicates are kept. A null array throws.
        DefaultMutableTreeNode rootChild = new DefaultMutableTreeNode(root);
        rootChild.setAllowsChildren(true);
        
        for (int x = 0; x < children.length; x++)
        {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(children[x]);
            childNode.setAllowsChildren(false);
            rootChild.insert(childNode, x);
        }
        
        return rootChild;
    }
    
    /**
     * Since multiple types of nodes can be changed together, 
     * this is a 1-stop-shop reload
     */
    public void reloadNodes(
        String [] options, String [] roles, 
        String[] users, String[] groups)
    {
        // Expansion must be read before setNodes, since the nodes are replaced and reload()
        // collapses them. The Options node's expansion is not kept.
        boolean usersExpanded = tree.isExpanded(new TreePath(usersNode.getPath()));
        boolean rolesExpanded = tree.isExpanded(new TreePath(rolesNode.getPath()));
        boolean groupsExpanded = tree.isExpanded(new TreePath(groupsNode.getPath()));
            
        //remake the children with a method call
        setNodes(createNode(OPTIONS_LABEL, options), 
                 createNode(GROUPS_LABEL, groups), 
                 createNode(USERS_LABEL, users), 
                 createNode(ROLES_LABEL, roles));
        
        // Paths are rebuilt from the fields, which now point at the new nodes.
        if (usersExpanded)
            tree.expandPath(new TreePath(usersNode.getPath()));
            
        if (rolesExpanded)
            tree.expandPath(new TreePath(rolesNode.getPath()));

        if (groupsExpanded)
            tree.expandPath(new TreePath(groupsNode.getPath()));
    }
    
    /**
     * method finds name in MutableTreeNode and selects/expands it
     */
    private void selectChild(MutableTreeNode parent, String name)
    {
        // First match wins; no match leaves the selection unchanged. Every child's user object
        // must be a String.
        Enumeration e = parent.children();
        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode temp = ((DefaultMutableTreeNode)e.nextElement());
            
            if (((String)temp.getUserObject()).equals(name))
            {
                TreePath p = new TreePath(temp.getPath());
                // This fires SelectionHandler, where a listener may refuse and the old selection
                // is restored.
                tree.setSelectionPath(p);
                tree.expandPath(p);
                return;
            }
        }
    }
    
    /**
     * Selects the given group
     */
    public void selectGroup(String groupName)
    {
        selectChild(groupsNode, groupName);
    }
       
    /**
      * Selects the given user
      */
    public void selectUser(String userName)
    {
        selectChild(usersNode, userName);
    }

    
    /**
     *Selects the given role
     */
    public void selectRole(String roleName)
    {
        selectChild(rolesNode, roleName);
    }
    
    /**
     * This whole panel is actual really just the tree, and it 
     * is helpful to have a simple method for setting the tree nodes. 
     */
    private void setNodes(
        DefaultMutableTreeNode options, 
        DefaultMutableTreeNode groups, 
        DefaultMutableTreeNode users, 
        DefaultMutableTreeNode roles)
    {
        // Inserts must run in ascending index order from 0. Inserting at an index beyond the
        // current child count throws, so keep the index constants 0 to 3 and this call order. Note
        // the parameter order (options, groups, users, roles) differs from the index order.
        rootNode.removeAllChildren();
        rootNode.insert(options, OPTIONS_INDEX);
        rootNode.insert(groups, GROUPS_INDEX);
        rootNode.insert(roles, ROLES_INDEX);
        rootNode.insert(users, USERS_INDEX);
        
        // A full reload collapses expanded nodes; reloadNodes saves expansion for that reason.
        treeModel.reload();
        
        // Fields are updated after insertion. setGroups and setUsers pass the current fields back
        // in to keep the other categories.
        optionsNode = options;
        rolesNode = roles;
        groupsNode = groups;
        usersNode = users;
    }
    
    /**
     * Sets a new group list, one child of the tree
     */
    public void setGroups(String [] groups)
    {
        // Unlike reloadNodes, this does not restore expanded categories.
        DefaultMutableTreeNode groupNode = createNode(GROUPS_LABEL, groups);
        setNodes(optionsNode, groupNode, usersNode, rolesNode);
    }
    
    
    /**
     * Sets a new user list, one child of the tree
     */
    public void setUsers(String [] users)
    {
        DefaultMutableTreeNode userNode = createNode(USERS_LABEL, users);
        setNodes(optionsNode, groupsNode, userNode, rolesNode);
    }
}
