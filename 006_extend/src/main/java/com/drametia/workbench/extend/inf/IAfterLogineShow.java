/*
 * Declares queries about the current member's types, electronic certificate, change checks and
 * real-name display, plus the application title and a hook that adds controls to a given SWT
 * Composite.
 */
package com.drametia.workbench.extend.inf;

import org.eclipse.swt.widgets.Composite;

public interface IAfterLogineShow {
    public boolean isBidMemberType();//判断是否报标会员
    public boolean checkRYJInfo();//判断电子证书
    public void createLoginComposite(Composite sashForm);//添加复合面板
    public boolean hasOtherMemberControl();//是否有判断变更
    public boolean hasRealName();//是否显示实名认证
    public String getAppTitle();//获取标题
    
    public boolean isOtherMemberType();//判断是否有其它软件会员权限
}
