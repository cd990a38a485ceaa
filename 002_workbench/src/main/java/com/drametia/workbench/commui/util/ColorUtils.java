/*
 * Holds the shared background and palette colors for the workbench UI and applies them to the main
 * window and to control trees in dialogs and views. The container color is chosen once, when the
 * class loads, from the SET_BACKGROUND_COLOR workbench parameter, and most other container-related
 * constants are copies of it taken at that moment. setWorkbenchWindowBackground paints the shell,
 * menu bar, toolbar banner and status line, then registers a part listener that repaints the
 * page's top-level tab folders whenever a view opens, becomes visible or is activated. The
 * setControlBackground overloads walk a Composite tree recursively, painting some widget types and
 * skipping others. Class loading and every call need the SWT UI thread, because several constants
 * come from Display.getCurrent().
 */
package com.drametia.workbench.commui.util;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.ClassUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CBanner;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.ViewPart;

public class ColorUtils {
	
	/**
	 * 设置控件背景色
	 */
    public static Color COLOR_CONTROL_CONTAINER = setColor();
    
    /**
     * Reads SET_BACKGROUND_COLOR, stores the matching color in COLOR_CONTROL_CONTAINER and also
     * returns it. Blue (蓝色) maps to RGB 210,226,251, light gray (浅灰色) to 236,233,216, and gray
     * (灰色) to the system gray. Any other value, including null, falls back to the same blue
     * 210,226,251. Calling it again later updates only this non-final field. The fields copied
     * from it below keep the color that was read during class initialization.
     */
    public static Color setColor() {
    	String color = WorkbenchGlobalParams.getParams().getProperty("SET_BACKGROUND_COLOR");
    	if("蓝色".equals(color)) {
    		COLOR_CONTROL_CONTAINER = ResourceManager.getColor(210, 226, 251);
    	} else if("浅灰色".equals(color)) {
    		COLOR_CONTROL_CONTAINER = ResourceManager.getColor(236, 233, 216);
    	} else if("灰色".equals(color)) {
    		// Display.getCurrent() returns null off the SWT UI thread, so this branch needs to run
    		// on the display thread.
    		COLOR_CONTROL_CONTAINER = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
    	} else {
    		COLOR_CONTROL_CONTAINER = ResourceManager.getColor(210, 226, 251);
    	}
    	return COLOR_CONTROL_CONTAINER;
	}


	/**
	 * 设置提示框背景色
	 */
    public static Color COLOR_TIP_TEXT = COLOR_CONTROL_CONTAINER;
    
    public static final Color COLOR_PINK = ResourceManager.getColor(255, 102, 102);
    
    
    /**   GUI窗体颜色设置   **/
    public static final Color COLOR_SHELL = COLOR_CONTROL_CONTAINER;
    
    /**
     * The menu bar, toolbar, status line and page tab folder colors all chain back to COLOR_SHELL.
     * All of them therefore equal the container color chosen at class load.
     */
    public static final Color COLOR_SHELL_MENUBAR = COLOR_SHELL;
    
    public static final Color COLOR_SHELL_TOOLBAR = COLOR_SHELL;
    
    public static final Color COLOR_SHELL_STATUSLINE = COLOR_SHELL;
    
    public static final Color COLOR_SHELL_PAGE_TABFOLDER = COLOR_SHELL_TOOLBAR;
    

    
    
    /**   控件背景色设置   **/
	public static final Color COLOR_CONTROL_COMPOSITE = COLOR_CONTROL_CONTAINER;

	/**
	 * Each control color here is a copy of the container color taken at class load. As a result,
	 * the one-argument setControlBackground paints every widget type it handles in one uniform
	 * color.
	 */
	public static final Color COLOR_CONTROL_SASHFORM = COLOR_CONTROL_CONTAINER;
    
	public static final Color COLOR_CONTROL_TOOLBAR = COLOR_CONTROL_CONTAINER;
	
	public static final Color COLOR_CONTROL_LABEL = COLOR_CONTROL_CONTAINER;
	
	public static final Color COLOR_CONTROL_TEXT_UNEDITABLE = COLOR_CONTROL_CONTAINER;
	
	public static final Color COLOR_CONTROL_BUTTON = COLOR_CONTROL_CONTAINER;
	
	public static final Color COLOR_CONTROL_LINK = COLOR_CONTROL_CONTAINER;
	

	public static final Color TABFOLDER_BACKGROUND = COLOR_CONTROL_CONTAINER;
    
    
    
    
    /**   常用颜色   **/
	public static final Color COLOR_RED = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
	/**
	 * These system colors belong to the current Display, so the first access to this class must
	 * happen on the UI thread.
	 */
	public static final Color COLOR_YELLOW = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
	public static final Color COLOR_BLACK = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	public static final Color COLOR_WHITE = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	public static final Color COLOR_GRAY = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
	public static final Color COLOR_DARK_CYAN = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN);
	public static final Color COLOR_BLUE = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	
	
    /**   Button按钮颜色常量   **/
	public static final Color COLOR_BUTTON_DEFAULT_DARK = ResourceManager.getColor(229, 229, 229);
	public static final Color COLOR_BUTTON_DEFAULT_LIGHT = ResourceManager.getColor(253, 253, 253);
	
	public static final Color COLOR_BUTTON_PRIMARY_DARK = ResourceManager.getColor(0, 153, 255);
	public static final Color COLOR_BUTTON_PRIMARY_LIGHT = ResourceManager.getColor(61, 177, 255);
	
	public static final Color COLOR_BUTTON_SUCCESS_DARK = ResourceManager.getColor(78, 181, 146);
	public static final Color COLOR_BUTTON_SUCCESS_LIGHT = ResourceManager.getColor(108, 198, 108);
	
	public static final Color COLOR_BUTTON_WARNING_DARK = ResourceManager.getColor(247, 151, 13);
	public static final Color COLOR_BUTTON_WARNING_LIGHT = ResourceManager.getColor(251, 178, 77);
	
	public static final Color COLOR_BUTTON_DANGER_DARK = ResourceManager.getColor(189, 56, 49);
	public static final Color COLOR_BUTTON_DANGER_LIGHT = ResourceManager.getColor(232, 90, 86);

	
	
	
    
    /**   获取主Shell   **/
    public static Shell getShell() {
    	// Every window-painting method below finds the shell through this method. It must be
    	// called while a workbench window is active, because the active window is dereferenced
    	// without a check.
    	IWorkbench workbench = PlatformUI.getWorkbench();
    	IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
    	Shell shell = workbenchWindow.getShell();
    	return shell;
    }
    
    /**   获取WorkbenchPage   **/
    public static WorkbenchPage getWorkbenchPage() {
    	IWorkbench workbench = PlatformUI.getWorkbench();
    	IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
    	// The cast to the internal WorkbenchPage gives access to getClientComposite, which
    	// setWorkbenchPageBackground uses. getActivePage can return null when no page is open, and
    	// that caller checks for it.
    	WorkbenchPage workbenchPage = (WorkbenchPage)workbenchWindow.getActivePage();
    	return workbenchPage;
    }
    
    
    /**   设置主Shell控件背景   **/
    public static void setWorkbenchWindowBackground() {
    	// The shell and its direct children are painted first. The part listener is registered
    	// last, so tab folders that views create later are repainted too. Each call adds one more
    	// listener.
    	setShellBackground();
    	setMenuBarBackground();
    	setActionBackground();
    	addPartListener2WorkbenchPage();
    }
    
    public static void setShellBackground() {
    	Shell shell = getShell();
    	shell.setBackground(COLOR_SHELL);
    }
    
    public static void setMenuBarBackground() {
    	Shell shell = getShell();
    	Menu menuBar = shell.getMenuBar();
    	if(menuBar != null) {
    		// setBackground is looked up and invoked by name through ClassUtil, with the menu bar
    		// color as its single argument. A shell without a menu bar is skipped.
    		ClassUtil.invokeMethod(menuBar, "setBackground", new Object[]{COLOR_SHELL_MENUBAR});
    	}
    }
    
    public static void setActionBackground() {
    	Shell shell = getShell();
    	// Only the shell's direct children are examined. The two tests below are independent
    	// rather than else-if, so one child could go through both.
    	Control[] childControls = shell.getChildren();
    	if(childControls.length > 0) {
    		for(Control childControl : childControls) {
    			String controlClassName = childControl.getClass().getName();
    			//设置ToolBar背景色
        		if(childControl instanceof CBanner) {
        			CBanner toolBar = (CBanner)childControl;
        			setToolBarBackground(toolBar);
        		}
        		//设置状态栏背景色
        		if(controlClassName.endsWith("StatusLine")) {
        			Composite statusLine = (Composite)childControl;
        			setStatusLineBackground(statusLine);
        		}
    		}
    	}
    }
    
    public static void setToolBarBackground(CBanner toolBar) {
		toolBar.setBackground(COLOR_SHELL_TOOLBAR);
		// INHERIT_FORCE makes every descendant of the banner draw this background too, so the
		// toolbars inside it need no separate painting.
		toolBar.setBackgroundMode(SWT.INHERIT_FORCE);
    }
    
    public static void setStatusLineBackground(Composite statusLine) {
    	statusLine.setBackground(COLOR_SHELL_STATUSLINE);
    	// As with the banner, INHERIT_FORCE carries the color down to every widget inside the
    	// status line.
    	statusLine.setBackgroundMode(SWT.INHERIT_FORCE);
    }
    
    /**   设置主Shell的WorkbenchPage控件背景   **/
    public static void setWorkbenchPageBackground() {
    	WorkbenchPage workbenchPage = getWorkbenchPage();
    	if(workbenchPage != null) {
	        // The client composite holds the page's part area. Only its direct CTabFolder children
	        // are repainted; tab folders nested deeper keep their color.
	        Composite clientComposite = workbenchPage.getClientComposite();
	    	if(clientComposite != null) {
	    		Control[] childControls = clientComposite.getChildren();
	    		if(childControls.length > 0) {
	    			for(Control childControl : childControls) {
	    	    		if(childControl instanceof CTabFolder) {
	    	    			((CTabFolder)childControl).setBackground(COLOR_SHELL_PAGE_TABFOLDER);
	    	    		}
	    	    	}
	    		}
	    	}
    	}
    }
    
    
    public static void addPartListener2WorkbenchPage() {
    	WorkbenchPage workbenchPage = getWorkbenchPage();
    	// The listener repaints only for ViewPart parts, so editors never trigger it.
    	// getPart(false) does not create the part, so a part that has not been instantiated yields
    	// null and fails the instanceof test.
    	workbenchPage.addPartListener(new IPartListener2() {
			
			@Override
			public void partVisible(IWorkbenchPartReference partRef) {
				IWorkbenchPart part = partRef.getPart(false);
				if(part instanceof ViewPart) {
					setWorkbenchPageBackground();
				}
			}
			
			@Override
			public void partOpened(IWorkbenchPartReference partRef) {
				IWorkbenchPart part = partRef.getPart(false);
				if(part instanceof ViewPart) {
					setWorkbenchPageBackground();
				}
			}
			
			// Input changes, hiding, deactivation, closing and being brought to top leave all
			// colors unchanged.
			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				IWorkbenchPart part = partRef.getPart(false);
				if(part instanceof ViewPart) {
					setWorkbenchPageBackground();
				}
			}
		});
    }
    
    
    
    
    /**   递归设置Composite控件背景色   **/
    public static void setControlBackground(Composite parent) {
    	// Paints the parent, then handles each direct child by type. The order of the else-if
    	// chain matters. StyledText, Combo, CCombo, DateTime, Spinner, Table, Tree, Grid,
    	// TableCombo, ToolBar, CoolBar and ExpandBar are all Composite subclasses. Matching an
    	// earlier branch keeps them out of the final Composite branch, so their inner children are
    	// never walked. For example, a Group holding a Label and an editable Text gets its own
    	// background repainted and the Label painted, while the Text is left as it is.
    	parent.setBackground(COLOR_CONTROL_COMPOSITE);
    	Control[] controls = parent.getChildren();
    	if(controls.length > 0){
    		for(Control control : controls) {
    			//普通标签
    			if(control instanceof Label) {
    				Label label = (Label)control;
    				label.setBackground(COLOR_CONTROL_LABEL);
    			}
    			//输入框
    			else if(control instanceof Text) {
    				Text text = (Text)control;
    				// Only read-only Text fields take the container color; editable ones keep
    				// their own background.
    				if(!text.getEditable()) {
    					text.setBackground(COLOR_CONTROL_TEXT_UNEDITABLE);
    				}
    			}
    			//StyledText
    			else if(control instanceof StyledText) {
    				
    			}
    			//Button
    			else if(control instanceof Button) {
    				Button button= (Button)control;
    				button.setBackground(COLOR_CONTROL_BUTTON);
    			}
    			//Combo下拉框和List选择框
    			else if(control instanceof Combo || control instanceof CCombo || control instanceof List) {
    				
    			}
    			//日期框
    			else if(control instanceof DateTime) {
    				
    			}
    			//数值框
    			else if(control instanceof Spinner) {
    				
    			}
    			//Slider
    			else if(control instanceof Slider) {
    				
    			}
    			//Scale
    			else if(control instanceof Scale) {
    				
    			}
    			//ProgressBar
    			else if(control instanceof ProgressBar) {
    				
    			}
    			//Link
    			else if(control instanceof Link) {
    				Link link = (Link)control;
    				link.setBackground(COLOR_CONTROL_LINK);
    			}
    			//Table和TableCombo 以及Grid、Tree
    			else if(control instanceof Table || control instanceof TableCombo || control instanceof Grid || control instanceof Tree) {
    				
    			}
    			//ToolBar
    			else if(control instanceof ToolBar) {
    				ToolBar toolBar = (ToolBar)control;
    				// ToolBar and CoolBar are painted here but not walked, so their child controls
    				// keep their own backgrounds.
    				toolBar.setBackground(COLOR_CONTROL_TOOLBAR);
    			}
    			//CoolBar
    			else if(control instanceof CoolBar) {
    				CoolBar coolBar = (CoolBar)control;
    				coolBar.setBackground(COLOR_CONTROL_TOOLBAR);
    			}
    			//ExpandBar
    			else if(control instanceof ExpandBar) {
    				ExpandBar expandBar = (ExpandBar)control;
    				// The ExpandBar itself is not painted; only the composites inside its items
    				// are walked.
    				setExpandBarBackground(expandBar);
    			}
    			//Group
    			else if(control instanceof Group) {
    				Group group = (Group)control;
    				// Group, TabFolder, CTabFolder, SashForm and ScrolledComposite recurse just
    				// like the generic Composite branch. The recursive call paints the container
    				// first and then its children.
    				setControlBackground(group);
    			}
    			//TabFolder
    			else if(control instanceof TabFolder) {
    				TabFolder tabFolder = (TabFolder)control;
    				setControlBackground(tabFolder);
    			}
    			//CTabFolder
    			else if(control instanceof CTabFolder) {
    				CTabFolder tabFolder = (CTabFolder)control;
    				setControlBackground(tabFolder);
    			}
    			//SashForm
    			else if(control instanceof SashForm) {
    				SashForm sashForm = (SashForm)control;
    				setControlBackground(sashForm);
    			}
    			//ScrolledComposite
    			else if(control instanceof ScrolledComposite) {
    				ScrolledComposite scrolledComposite = (ScrolledComposite)control;
    				setControlBackground(scrolledComposite);
    			}
    			//其它Composite
    			else if(control instanceof Composite) {
    				Composite composite = (Composite)control;
    				// This is the catch-all for Composite subclasses that no earlier branch
    				// claimed. Non-Composite controls that match no branch are left untouched.
    				setControlBackground(composite);
    			}
    		}
    	}
    }
    
    
    
    /**
     * Walks the tree the same way as the one-argument version, but paints every handled widget
     * with bgColor instead of the container default. There are two differences. A CoolBar is
     * painted and then also walked with bgColor. An ExpandBar's items are still painted through
     * setExpandBarBackground with the default control colors, not with bgColor.
     */
    public static void setControlBackground(Composite parent, Color bgColor) {
    	parent.setBackground(bgColor);
    	Control[] controls = parent.getChildren();
    	if(controls.length > 0){
    		for(Control control : controls) {
    			//普通标签
    			if(control instanceof Label) {
    				Label label = (Label)control;
    				label.setBackground(bgColor);
    			}
    			//输入框
    			else if(control instanceof Text) {
    				Text text = (Text)control;
    				if(!text.getEditable()) {
    					text.setBackground(bgColor);
    				}
    			}
    			//StyledText
    			else if(control instanceof StyledText) {
    				
    			}
    			//Button
    			else if(control instanceof Button) {
    				Button button= (Button)control;
    				button.setBackground(bgColor);
    			}
    			//Combo下拉框和List选择框
    			else if(control instanceof Combo || control instanceof CCombo || control instanceof List) {
    				
    			}
    			//日期框
    			else if(control instanceof DateTime) {
    				
    			}
    			//数值框
    			else if(control instanceof Spinner) {
    				
    			}
    			//Slider
    			else if(control instanceof Slider) {
    				
    			}
    			//Scale
    			else if(control instanceof Scale) {
    				
    			}
    			//ProgressBar
    			else if(control instanceof ProgressBar) {
    				
    			}
    			//Link
    			else if(control instanceof Link) {
    				Link link = (Link)control;
    				link.setBackground(bgColor);
    			}
    			//Table和TableCombo 以及Grid、Tree
    			else if(control instanceof Table || control instanceof TableCombo || control instanceof Grid || control instanceof Tree) {
    				
    			}
    			//ToolBar
    			else if(control instanceof ToolBar) {
    				ToolBar toolBar = (ToolBar)control;
    				toolBar.setBackground(bgColor);
    			}
    			//CoolBar
    			else if(control instanceof CoolBar) {
    				CoolBar coolBar = (CoolBar)control;
    				coolBar.setBackground(bgColor);
    				// The recursive call paints the CoolBar again and then walks its children with
    				// the same color.
    				setControlBackground(coolBar, bgColor);
    			}
    			//ExpandBar
    			else if(control instanceof ExpandBar) {
    				ExpandBar expandBar = (ExpandBar)control;
    				// This call switches back to the one-argument walk, so ExpandBar contents get
    				// COLOR_CONTROL_COMPOSITE and the related defaults instead of bgColor.
    				setExpandBarBackground(expandBar);
    			}
    			//Group
    			else if(control instanceof Group) {
    				Group group = (Group)control;
    				setControlBackground(group, bgColor);
    			}
    			//TabFolder
    			else if(control instanceof TabFolder) {
    				TabFolder tabFolder = (TabFolder)control;
    				setControlBackground(tabFolder, bgColor);
    			}
    			//CTabFolder
    			else if(control instanceof CTabFolder) {
    				CTabFolder tabFolder = (CTabFolder)control;
    				setControlBackground(tabFolder, bgColor);
    			}
    			//SashForm
    			else if(control instanceof SashForm) {
    				SashForm sashForm = (SashForm)control;
    				setControlBackground(sashForm, bgColor);
    			}
    			//ScrolledComposite
    			else if(control instanceof ScrolledComposite) {
    				ScrolledComposite scrolledComposite = (ScrolledComposite)control;
    				setControlBackground(scrolledComposite, bgColor);
    			}
    			//其它Composite
    			else if(control instanceof Composite) {
    				Composite composite = (Composite)control;
    				setControlBackground(composite, bgColor);
    			}
    		}
    	}
    }
    
    
    
    
    
    
    /**   设置ExpandBar控件背景   **/
    public static void setExpandBarBackground(ExpandBar expandBar) {
		// Each item's control that is a Composite is walked with the default colors. An item
		// without a control yields null, which fails the instanceof test and is skipped. The
		// ExpandBar itself is not painted.
		ExpandItem[] expandItems = expandBar.getItems();
    	if(expandItems.length > 0) {
    		for(ExpandItem expandItem : expandBar.getItems()) {
    			Control control = expandItem.getControl();
    			if(control instanceof Composite) {
    				Composite composite = (Composite)control;
    				setControlBackground(composite);
    			}
    		}
    	}
    }
    
}
