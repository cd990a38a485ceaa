/*
 * A JFace Dialog base that paints its contents with the shared container color, places itself
 * through DialogUtil, and can close itself when the workbench perspective changes. open registers
 * a perspective listener on the active workbench window unless the shell style has every bit of
 * the mask 67680 set, and close removes that listener again. Activating a perspective closes the
 * dialog, while other perspective changes go to the overridable doPerspectiveChanged hook.
 * Subclasses can build a two-part button bar through createCustomButtonBar, with custom buttons on
 * the left and the standard ones on the right.
 */
package com.drametia.workbench.commui.util;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.mole.resourcemanager.ResourceManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CommonDialog extends Dialog {
	
	/** 自定义按钮ID */
	protected final int SAVE_AS_DEFAULT_ID = 256;
	/**
	 * These ids are for buttons that subclasses define. They are passed as the id argument of
	 * createButton so that a pressed button can be told apart.
	 */
	protected final int RESET_ID = 257;

	/**
	 * 是否在initializeBounds中按DPI缩放窗口大小
	 */
	protected boolean overrideSize = true;
	
	
	public CommonDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * A style without any trim bit (e.g. APPLICATION_MODAL alone) has no window frame: these dialogs draw their own
	 * title bar. NO_TRIM says so to SWT on GTK too, which otherwise leaves ~120 px of the width to a frame never drawn.
	 */
	@Override
	protected void setShellStyle(int newShellStyle) {
		// For SWT.APPLICATION_MODAL alone the masked value is 0, so NO_TRIM is added.
		// SWT.DIALOG_TRIM contains TITLE, CLOSE and BORDER, so a style with it passes through
		// unchanged.
		boolean noTrim = (newShellStyle & (SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE)) == 0;
		super.setShellStyle(noTrim ? newShellStyle | SWT.NO_TRIM : newShellStyle);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The inherited version builds the dialog area and the button bar inside one composite.
		// Painting happens after all children exist, so the recursive walk reaches every one of
		// them.
		Control control = super.createContents(parent);
		Composite composite = (Composite)control;
		paintDialogControl(composite);
		return composite;
	}

	/**
	 * Overridable hook. The default walks the whole tree with ColorUtils' container colors; a
	 * subclass can call the two-argument overload to use its own color.
	 */
	protected void paintDialogControl(Composite composite) {
		ColorUtils.setControlBackground(composite);
	}
	
	@Override
	public int open() {
		// Registration is skipped only when every bit of 67680 is present in the shell style. If
		// any bit is missing, the dialog listens for perspective changes.
		if((getShellStyle() & 67680) != 67680) {
			registerEvent();
		}
		// If opening throws, the stack trace is printed and CANCEL is returned as the code.
		int returnCode = CANCEL;
		try {
			returnCode = super.open();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return returnCode;
	}
	
	@Override
	public boolean close() {
		boolean returnCode = super.close();
		// Removal uses the window remembered at registration, not the window that is active now.
		// Clearing the reference makes a second close skip the removal.
		if (registeredWindow != null) {
			registeredWindow.removePerspectiveListener(listener);
			registeredWindow = null;
		}
		return returnCode;
	}

	protected Point getInitialLocation(Point initialSize) {
		// Delegates to DialogUtil with the computed size. initializeBounds also calls this method
		// with the DPI-scaled size.
		return DialogUtil.getCenterInitialLocation(initialSize);
	}
	
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton, Class<?> plugin, String imgName) {
		// The inherited createButton adds a column to the bar's GridLayout and wires the button to
		// buttonPressed by its id. The image is then loaded relative to the given plugin class.
		Button button = super.createButton(parent, id, label, defaultButton);
		Image image = ResourceManager.getImage(plugin, imgName);
		button.setImage(image);
		return button;
	}
	
	protected void setButtonImage(Button button, Class<?> plugin, String imgPath) {
		Image image = null;
		// A null plugin class switches to the lookup overload that takes only the path.
		if(plugin == null) {
			image = ResourceManager.getImage(imgPath);
		} else {
			image = ResourceManager.getImage(plugin, imgPath);
		}
		button.setImage(image);
	}
	
	protected Composite createCustomButtonBar(Composite parent) {
		// Puts a full-width separator first, then a two-column container with no margins. The left
		// cell grabs spare width and holds the custom buttons; the right cell is aligned to the
		// end and holds the standard buttons. The GridData set here requires parent to use a
		// GridLayout.
		Label lblSeparator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
	    composite.setLayout(gridLayout);
	    Composite cmpLeft = createLeftCustomButtonBar(composite);
	    cmpLeft.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
	    Composite cmpRight = createRightCustomButtonBar(composite);
		cmpRight.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	protected Composite createLeftCustomButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(createButtonBarLayout());
		composite.setFont(parent.getFont());
		// createCustomButtonForButtonBar is empty by default, so the left bar stays empty unless a
		// subclass overrides it.
		createCustomButtonForButtonBar(composite);
		return composite;
	}
	
	protected void createCustomButtonForButtonBar(Composite parent) {
		
	}
	
	protected Composite createRightCustomButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(createButtonBarLayout());
		composite.setFont(parent.getFont());
		// createButtonsForButtonBar is the inherited JFace hook, which by default adds OK and
		// Cancel.
		createButtonsForButtonBar(composite);
		return composite;
	}
	
	private GridLayout createButtonBarLayout() {
		GridLayout layout = new GridLayout();
		// The column count starts at 0 because each createButton or createCheckButton call adds
		// one. Three buttons end up in three equal-width columns.
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		// Margins and spacing are given in dialog units and converted to pixels with the dialog
		// font, so they grow with the font size.
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		return layout;
	}
	
	protected boolean openConfirm(String message) {
		return WorkbenchDialogAssistant.openConfirm(message);
	}
	
	protected boolean openQuestion(String message) {
		int hr = WorkbenchDialogAssistant.openQuestion(message);
		// A result of 0 maps to true, and any other value maps to false.
		if(hr == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	protected void openInformation(String message) {
		WorkbenchDialogAssistant.openInfomation(message);
	}
	
	
	/**
	 * registerEvent and close share this one instance, so the listener that is added is the same
	 * one that is removed.
	 */
	private IPerspectiveListener listener = new IPerspectiveListener() {
		@Override
		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
			doPerspectiveChanged(page, perspective, changeId);
		}
		@Override
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			close();
		}
	};

	/**
	 * The window the listener was added to, or null when no listener is registered.
	 */
	private IWorkbenchWindow registeredWindow;

	protected void registerEvent() {
		IWorkbench workBench = PlatformUI.getWorkbench();
		// A missing workbench or active window aborts quietly. registeredWindow then stays null,
		// so close skips the removal.
		if (workBench == null){
			return;
		}
		IWorkbenchWindow activeWorkbenchWindow = workBench.getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null){
			return;
		}
		activeWorkbenchWindow.addPerspectiveListener(listener);
		registeredWindow = activeWorkbenchWindow;
	}

	/**
	 * Empty hook for subclasses. It receives every perspective change except activation, which
	 * closes the dialog instead.
	 */
	public void doPerspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {

	}
	
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// getInitialSize clears overrideSize whenever this class's version runs before this check.
		// The rescale applies only when the flag is still true here, for example when a subclass
		// overrides getInitialSize without calling super.
		if(overrideSize) {
			if(DPIScaleUtils.NEED_SCALE) {
				Shell shell = this.getShell();
				if(shell != null) {
					Point size = this.getInitialSize();
					size = DPIScaleUtils.scaleShellSize(size);
					Point location = this.getInitialLocation(size);
					shell.setBounds(getConstrainedShellBounds(new Rectangle(location.x,location.y,size.x,size.y)));
				}
			}
		}
	}
	
	@Override
	protected Point getInitialSize() {
		// Clearing the flag keeps initializeBounds from applying a second DPI rescale once this
		// size has been used.
		overrideSize = false;
		return super.getInitialSize();
	}

	protected Button createCheckButton(Composite parent, String label) {
		// increment the number of columns in the button bar
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		// setButtonLayoutData gives the check box the same width hint as the push buttons. The
		// parent must use the GridLayout from createButtonBarLayout.
		setButtonLayoutData(button);
		return button;
	}

	
}
