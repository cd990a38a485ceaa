/*
 * Supplies the explorer's action set to both the file table's context menu and the toolbar, using
 * actions inherited from HmYunToolBarComposite plus a lazily created New action. The menu also
 * carries rename, a separator and refresh, which the toolbar leaves out. Double-clicking a table
 * file runs the open action.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.workbench.hycloud.yun.action.NewAction;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;

/**
 * 文件面板工具栏
 */
public class HmYunExplorerToolBarComposite extends HmYunToolBarComposite
{
    private NewAction actNew;

    @Override
    protected void addAction2PopMenuFileTable()
    {
        menuMgr.add(createActionContributionItem(actUpLoad));
        menuMgr.add(createActionContributionItem(actDownLoad));
        menuMgr.add(createActionContributionItem(actSyn));
        // The New action must exist before it is added; whichever of the two builders runs first
        // creates it.
        createNewAction();
        menuMgr.add(createActionContributionItem(actOpen));
        menuMgr.add(createActionContributionItem(actNew));
        menuMgr.add(createActionContributionItem(actUndo));
        menuMgr.add(createActionContributionItem(actRename));
        menuMgr.add(createActionContributionItem(actDel));
        menuMgr.add(new Separator());
        menuMgr.add(createActionContributionItem(actRefresh));
    }

    @Override
    protected void addAction2ToolbarManager()
    {
        // 添加按钮
        tbMgr.add(createActionContributionItem(actUpLoad));
        tbMgr.add(createActionContributionItem(actDownLoad));
        tbMgr.add(createActionContributionItem(actSyn));
        
        createNewAction();
        
        tbMgr.add(createActionContributionItem(actOpen));
        tbMgr.add(createActionContributionItem(actNew));
        tbMgr.add(createActionContributionItem(actUndo));
        tbMgr.add(createActionContributionItem(actDel));
    }
    
    private void createNewAction()
    {
        // Created on first use instead of in the constructor, so both the menu and the toolbar
        // share one instance built from explor's breadcrumb viewer.
        if(actNew==null){
            actNew = new NewAction(explor.getExplorerViewr(),explor);
        }
    }

    @Override
    protected void doTableFileDoubleClick()
    {
        // Double-click behaves exactly like the Open action.
        actOpen.run();
    }

    public HmYunExplorerToolBarComposite(Composite parent)
    {
        super(parent);
    }

}
