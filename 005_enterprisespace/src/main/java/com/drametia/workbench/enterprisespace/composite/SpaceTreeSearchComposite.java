/*
 * Filters the space folder tree by a name keyword. Each keyword change flattens the model tree
 * from the root into a list holding the root, folders and projects, keeps the entries whose name
 * contains the keyword, and reports the count. Each up or down move selects and expands the
 * matching entry in the owning composite's folder viewer. It then rebuilds the list and recomputes
 * the position. The list lives in allTreeItems, and its position comes from the inherited 1-based
 * current field.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.basic.ui.widget.HSearchComposite;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileComparator;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * 
 * Description: 搜索序列控件<br>
 * 
 */
public class SpaceTreeSearchComposite extends HSearchComposite {

	private EnterpriseSpaceTreeComposite enterpriseSpaceTreeComposite;
	
	/**
	 * Takes the folder viewer on each comparison, so the flattened list keeps the viewer's sibling
	 * order.
	 */
	private EnterpriseSpaceFileComparator comparator = new EnterpriseSpaceFileComparator();

	public SpaceTreeSearchComposite(EnterpriseSpaceTreeComposite parent) {
		super(parent, "请输入名称过滤", false);
		this.enterpriseSpaceTreeComposite = parent;
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
	}

	/**
	 * Null until the first keyword change and empty for an empty keyword; entry current - 1 is the
	 * match shown as position current.
	 */
	private List<BaseSpaceModel> allTreeItems = null;

	@Override
	protected void doKeyWordChange(String text) {
		// An empty keyword yields no matches, so the total becomes 0.
		if (StringUtil.isStringEmptyOrNull(text)) {
			allTreeItems = new ArrayList<BaseSpaceModel>();
		} else {
			EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
			allTreeItems = getAllTreeItems(rootModel);
			allTreeItems = filter(allTreeItems, text);
		}
		setTotal(allTreeItems.size());
		super.doKeyWordChange(text);
	}

	/**
	 * Pre-order walk: the root first, then each folder or project followed by its descendants,
	 * while plain files are skipped with their subtrees. For example, a root with folder A, which
	 * holds project B, and a file f gives [root, A, B].
	 */
	private List<BaseSpaceModel> getAllTreeItems(BaseSpaceModel rootModel) {
		List<BaseSpaceModel> models = new ArrayList<>();
		models.add(rootModel);
		List<BaseSpaceModel> items = rootModel.getItems();
		addChild(items, models);
		return models;
	}

	private void addChild(List<BaseSpaceModel> items,
			List<BaseSpaceModel> models) {
		if (CollectionUtil.isEmpty(items)) {
			return;
		}
		// Sorts the model's own child list in place, so the model's child order changes too.
		Collections.sort(items,new Comparator<BaseSpaceModel>() {

			@Override
			public int compare(BaseSpaceModel e1, BaseSpaceModel e2) {
				return  comparator.compare(enterpriseSpaceTreeComposite.getTrvFolder(), e1,e2);
			}
		});
		for (BaseSpaceModel enterpriseSpaceFileModel : items) {
			if(enterpriseSpaceFileModel.isFolder() || enterpriseSpaceFileModel.isProject()){
				models.add(enterpriseSpaceFileModel);
				List<BaseSpaceModel> nextItems =  enterpriseSpaceFileModel.getItems();
				addChild(nextItems, models);
			}else{
				continue;
			}
		}
	}

	/**
	 * Removes non-matching entries in place and returns the same list. Null or empty names are
	 * dropped, and matching is a case-sensitive substring test, so key "doc" keeps "mydocs" but
	 * not "Docs".
	 */
	private List<BaseSpaceModel> filter(List<BaseSpaceModel> items,
			String key) {
		List<BaseSpaceModel> procItmes = items;
		Iterator<BaseSpaceModel> iterator = procItmes.iterator();
		while (iterator.hasNext()) {
			BaseSpaceModel next = iterator.next();
			String name = next.getName();
			if(StringUtil.isStringEmptyOrNull(name)){
				iterator.remove();
				continue;
			}
			if(!name.contains(key)){
				iterator.remove();//已经移除列表中的对象，不会发生fail-fast。
			}
		}
		return procItmes;
	}
	
	@Override
	protected void doMove(boolean up) {
		super.doMove(up);
		// Position 0 means there is nothing to select, for example when no entry matched.
		if(current == 0){
			return;
		}
		// current is 1-based, so position 1 is list index 0.
		BaseSpaceModel baseItem = allTreeItems.get(current - 1);
		enterpriseSpaceTreeComposite.getTrvFolder().expandToLevel(baseItem, 1);
		enterpriseSpaceTreeComposite.getTrvFolder().setSelection(new TreeSelection(new TreePath(new Object[]{baseItem})));
		// Rebuilds the filtered list from the root and finds the selected entry again to get its
		// position.
		allTreeItems = getAllTreeItems(OrbServiceManager.getRootModel());
		allTreeItems = filter(allTreeItems, searchKey); 
		int index = allTreeItems.indexOf(baseItem);
		// An entry that is no longer in the list gives position 0; otherwise the index is turned
		// back to 1-based.
		setTotalAndCurrentIndex(allTreeItems.size(), index == -1 ? 0:index + 1);
		upateNumInfo();
	}
}
