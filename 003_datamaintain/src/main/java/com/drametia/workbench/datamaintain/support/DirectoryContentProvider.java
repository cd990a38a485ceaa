/*
 * Lazy tree content provider. Top-level nodes come from the viewer input list, and a TreeNode's
 * children are fetched from the directory container on the first child-count request and then
 * cached on the node. updateElement reads a parent's children list, so for a TreeNode parent it
 * relies on updateChildCount having loaded that list first. Every element placed in the tree is
 * marked as having children, so it shows an expand control until its real count is computed.
 */
package com.drametia.workbench.datamaintain.support;

import com.drametia.basic.ui.treenode.TreeNode;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import java.util.List;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class DirectoryContentProvider implements ILazyTreeContentProvider {
    
    private CommonDirectoryContainer directoryContainer;
    private TreeViewer treeViewer = null;
    private DataMaintainUIUtils.MaintainType maintainType;
    private List<TreeNode> lstTreeNode;
    
    public DirectoryContentProvider(CommonDirectoryContainer directoryContainer, TreeViewer treeViewer,
            DataMaintainUIUtils.MaintainType maintainType) {
        this.directoryContainer = directoryContainer;
        this.treeViewer = treeViewer;
        this.maintainType = maintainType;
    }
    
    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The input is cast unchecked to a List of TreeNode. It becomes the root list used
        // whenever the element or parent is not a TreeNode.
        lstTreeNode = (List<TreeNode>) newInput;
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) element;
            return treeNode.getParent();
        }
        // Anything that is not a TreeNode is treated as the root, and its parent is reported as
        // the input list itself.
        return lstTreeNode;
    }

    @Override
    public void updateElement(Object parent, int index) {
        TreeNode treeNode = null;  
        if (parent instanceof TreeNode) {
            TreeNode parentNode = (TreeNode) parent;
            // This uses the children cached by updateChildCount, and the index must be within that
            // list.
            treeNode = (TreeNode) parentNode.getChildren().get(index);
        } else {
            treeNode = lstTreeNode.get(index);
        }      
        this.treeViewer.replace(parent, index, treeNode);
        // Marking each element expandable is provisional; updateChildCount later sets the real
        // count, which may be zero.
        this.treeViewer.setHasChildren(treeNode, true);
    }

    @Override
    public void updateChildCount(Object element, int currentChildCount) {
        int childCount = 0;
        if (element instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) element;
            // A null children list means the children have not been loaded yet. An empty list
            // counts as loaded and is not fetched again.
            if(treeNode.getChildren() == null) {
                treeNode.setChildren(directoryContainer.getChapters(treeNode, maintainType));
            }
            // If the container returns null, the count is zero and the node is asked again on a
            // later count request.
            childCount = treeNode.getChildren() != null ? treeNode.getChildren().size() : 0;
        } else {
            childCount = lstTreeNode.size();
        }
        this.treeViewer.setChildCount(element, childCount);
    }

}
