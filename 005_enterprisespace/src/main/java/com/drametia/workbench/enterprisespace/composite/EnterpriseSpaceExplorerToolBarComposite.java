/*
 * A toolbar variant that adds a New file/folder action, next to the inherited actions, to both the
 * table popup menu and the toolbar, and runs the open action on a table double-click. The New
 * action is created lazily, shared by menu and toolbar, and disabled while the root or nothing is
 * selected.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.enterprisespace.action.NewAction;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;

public class EnterpriseSpaceExplorerToolBarComposite extends EnterpriseSpaceToolBarComposite {
	// 新建文件、文件夹
	private NewAction actNew;

	@Override
	protected void addAction2PopMenuFileTable() {
		menuMgr.add(createActionContributionItem(actUpLoad));
		menuMgr.add(createActionContributionItem(actDownLoad));
		menuMgr.add(createActionContributionItem(actSyn));
		createNewAction();
		menuMgr.add(createActionContributionItem(actOpen));
		menuMgr.add(createActionContributionItem(actNew));
		menuMgr.add(createActionContributionItem(actUndo));
		menuMgr.add(createActionContributionItem(actDel));
		menuMgr.add(new Separator());
		menuMgr.add(createActionContributionItem(actRefresh));

	}

	@Override
	protected void addAction2ToolbarManager() {
		tbMgr.add(createActionContributionItem(actUpLoad));
		tbMgr.add(createActionContributionItem(actDownLoad));
		tbMgr.add(createActionContributionItem(actSyn));
		createNewAction();
		tbMgr.add(createActionContributionItem(actOpen));
		tbMgr.add(createActionContributionItem(actNew));
		tbMgr.add(createActionContributionItem(actUndo));
		tbMgr.add(createActionContributionItem(actDel));
	}

	/**
	 * The action is built only once, so whichever add method runs first creates it and the other
	 * reuses it; explor must already be set, since it is dereferenced here.
	 */
	private void createNewAction() {
		if (actNew == null) {
			actNew = new NewAction(explor.getExplorerViewr(), explor);
		}
	}

	@Override
	protected void doTableFileDoubleClick() {
		actOpen.run();
	}

	public EnterpriseSpaceExplorerToolBarComposite(Composite parent) {
		super(parent);
	}

	@Override
	protected void checkActionState(BaseSpaceModel dataModel) {
		if ((dataModel instanceof EnterpriseSpaceFileRootModel) || (dataModel == null)) {
			actNew.setEnabled(false);
		} else {
			actNew.setEnabled(true);
		}
		super.checkActionState(dataModel);
	}

}
