/*
 * Feeds a lazy TreeViewer of FileWrapper folders. The input is a List of roots, and each folder's
 * children come from getSubFolders. The viewer asks for child counts and for single elements by
 * index as nodes become visible. Both requests go through getFileWrappers, so the same ".backup"
 * filter applies to both and indexes stay aligned with counts.
 */
package com.drametia.workbench.project.provider;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.model.FileWrapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class FileTreeContentProvider implements ILazyTreeContentProvider{

	private TreeViewer treeViewer;
	
	public static String BACKUP_FOLDER = ".backup"; // 备份目录

	public FileTreeContentProvider(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}
	
	@Override
	public void updateChildCount(Object element, int currentChildCount) {
		// A null list, from an empty or unknown parent, gives a count of 0, which removes the
		// expand arrow.
		int count = 0;
		List<FileWrapper> fileWrappers =  getFileWrappers(element);
		if(fileWrappers != null) {
			count = fileWrappers.size();
		}
		treeViewer.setChildCount(element, count);
	}
	
	@Override
	public Object getParent(Object element) {
		if (element instanceof FileWrapper) {
			return ((FileWrapper) element).getSupFolder();
		}
		return null;
	}
	
	@Override
	public void updateElement(Object parent, int index) {
		List<FileWrapper> fileWrappers = getFileWrappers(parent);
		// The index refers to the filtered list, not the raw subfolders, so it stays consistent
		// with the count set in updateChildCount.
		if (fileWrappers != null && index < fileWrappers.size()) {
			FileWrapper fileWrapper = fileWrappers.get(index);
			treeViewer.replace(parent, index, fileWrapper);
			// Every element is first marked as having children. The real count is worked out only
			// when updateChildCount is called for it, which can clear the arrow.
			treeViewer.setHasChildren(fileWrapper, true);
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * The filtered list is rebuilt on every call; nothing is cached.
	 */
	protected List<FileWrapper> getFileWrappers(Object element) {
		if(element instanceof List) {
			return filterBackUpFolder((List<FileWrapper>)element);
		}
		if(element instanceof FileWrapper) {
			List<FileWrapper> subFolders =  ((FileWrapper) element).getSubFolders();
			return filterBackUpFolder(subFolders);
		}
		return null;
	}
	
	//过滤备份目录,不显示
	private List<FileWrapper> filterBackUpFolder(List<FileWrapper> wrappers) {
		// Returns null, not an empty list, for a null or empty input. Callers treat that as no
		// children.
		if (CollectionUtil.isEmpty(wrappers)) {
			return null;
		}
		String backUpFolderName=BACKUP_FOLDER;
		List<FileWrapper> result = new ArrayList<>();
		for (FileWrapper wrapper:wrappers) {
			if (!isBackUpFolder(wrapper, backUpFolderName)) {
				result.add(wrapper);
			}
		}
		return result;
	}
	
	private boolean isBackUpFolder(FileWrapper wrapper, String backUpFolderName) {
        if (wrapper == null) {
            return false;
        }
        String name = wrapper.getName();
        if(StringUtil.isEmpty(name)) {
        	return false;
        }
        // The match ignores case, so ".BACKUP" is hidden as well; null wrappers and empty names
        // are kept.
        return backUpFolderName.equalsIgnoreCase(name);
    }

}
