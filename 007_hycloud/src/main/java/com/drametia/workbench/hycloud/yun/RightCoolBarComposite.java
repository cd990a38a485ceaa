/*
 * A CoolBarComposite whose createToolItem override adds no tool items to the given toolbar.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.workbench.project.composite.CoolBarComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class RightCoolBarComposite extends CoolBarComposite
{
  public RightCoolBarComposite(Composite parent, int style) {
    super(parent, style);
  }
  
  @Override
  protected void createToolItem(ToolBar toolBar) {
  }
}
