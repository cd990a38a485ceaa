/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget.util;

import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.HGroup;
import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.basic.ui.widget.ScrolledCompositeEx;
import com.drametia.mole.resourcemanager.ResourceManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Static factories for SWT widgets. Icon paths given as strings are resolved relative to the
 * class that calls the factory.
 */
public class WidgetFactory {

	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	/** Image at the path relative to the first class outside this factory on the call stack. */
	private static Image callerImage(String iconPath) {
		if (iconPath == null || iconPath.isEmpty()) {
			return null;
		}
		Class<?> caller = WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
				.filter(c -> c != WidgetFactory.class).findFirst().orElse(WidgetFactory.class));
		return ResourceManager.getImage(caller, iconPath);
	}

	// ---------------------------------------------------------------- composites

	public static Composite createComposite(Composite parent, int style) {
		return new Composite(parent, style);
	}

	/** Group with a grid layout of numColumns columns. */
	public static HGroup createGroup(Composite parent, String text, int numColumns, boolean makeColumnsEqualWidth) {
		HGroup group = new HGroup(parent, SWT.NONE);
		group.setText(text == null ? "" : text);
		group.setLayout(new GridLayout(numColumns, makeColumnsEqualWidth));
		return group;
	}

	public static SashForm createSashForm(Composite parent, int style) {
		return new SashForm(parent, style);
	}

	/** Vertically scrolling composite; put the children into its getContent(). */
	public static ScrolledCompositeEx createScrollContentComposite(Composite parent) {
		return new ScrolledCompositeEx(parent, SWT.NONE);
	}

	public static CTabFolder createTabFolder(Composite parent, int style) {
		return new CTabFolder(parent, style);
	}

	public static CTabItem createTabItem(CTabFolder folder, String text, Image image) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(text == null ? "" : text);
		item.setImage(image);
		return item;
	}

	public static CoolBar createCoolBar(Composite parent, int style) {
		return new CoolBar(parent, style);
	}

	public static CoolItem createCoolItem(CoolBar coolBar, int style) {
		return new CoolItem(coolBar, style);
	}

	// ---------------------------------------------------------------- labels

	public static Label createLabel(Composite parent, String text, int style) {
		Label label = new Label(parent, style);
		label.setText(text == null ? "" : text);
		return label;
	}

	public static Label createLabel(Composite parent, String text, Image image, int style) {
		Label label = new Label(parent, style);
		if (image != null) {
			label.setImage(image);
		} else {
			label.setText(text == null ? "" : text);
		}
		return label;
	}

	public static CLabel createCLabel(Composite parent, Image image, MouseListener listener, String text, String toolTip,
			int style) {
		return initCLabel(new CLabel(parent, style), image, listener, text, toolTip);
	}

	/** CLabel with the hand cursor, e.g. for clickable icons. */
	public static HandCLabel createHandCLabel(Composite parent, Image image, MouseListener listener, String text,
			String toolTip, int style) {
		return initCLabel(new HandCLabel(parent, style), image, listener, text, toolTip);
	}

	/** Blue clickable text; the listener gets the clicks. */
	public static HandCLabel createHyperlink(Composite parent, MouseListener listener, String text, String toolTip,
			int style) {
		HandCLabel link = initCLabel(new HandCLabel(parent, style), null, listener, text, toolTip);
		link.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
		return link;
	}

	private static <T extends CLabel> T initCLabel(T label, Image image, MouseListener listener, String text, String toolTip) {
		label.setImage(image);
		label.setText(text);
		if (toolTip != null && !toolTip.isEmpty()) {
			label.setToolTipText(toolTip);
		}
		if (listener != null) {
			label.addMouseListener(listener);
		}
		return label;
	}

	public static Label createHorizontalSeparator(Composite parent) {
		return new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
	}

	// ---------------------------------------------------------------- buttons

	public static Button createCheckButton(Composite parent, String text, SelectionListener listener) {
		return createButton(parent, SWT.CHECK, text, false, listener);
	}

	public static Button createCheckButton(Composite parent, String text, boolean selected, SelectionListener listener) {
		return createButton(parent, SWT.CHECK, text, selected, listener);
	}

	public static Button createRadioButton(Composite parent, String text, SelectionListener listener) {
		return createButton(parent, SWT.RADIO, text, false, listener);
	}

	public static Button createRadioButton(Composite parent, String text, SelectionListener listener, boolean selected) {
		return createButton(parent, SWT.RADIO, text, selected, listener);
	}

	private static Button createButton(Composite parent, int style, String text, boolean selected, SelectionListener listener) {
		Button button = new Button(parent, style);
		button.setText(text == null ? "" : text);
		button.setSelection(selected);
		if (listener != null) {
			button.addSelectionListener(listener);
		}
		return button;
	}

	/** Flat push button; kind 1 primary, 2 secondary, else plain. The listener gets SWT.Selection. */
	public static ChipsButtonEx createChipsButtonEx(Composite parent, String text, Listener listener) {
		return createChipsButtonEx(parent, text, SWT.NONE, null, listener);
	}

	public static ChipsButtonEx createChipsButtonEx(Composite parent, String text, int kind, Listener listener) {
		return createChipsButtonEx(parent, text, kind, null, listener);
	}

	public static ChipsButtonEx createChipsButtonEx(Composite parent, String text, int kind, Image image, Listener listener) {
		ChipsButtonEx button = new ChipsButtonEx(parent, SWT.NONE, kind);
		button.setText(text);
		button.setImage(image);
		if (listener != null) {
			button.addListener(SWT.Selection, listener);
		}
		return button;
	}

	// ---------------------------------------------------------------- input fields

	public static Text createText(Composite parent, String text, int style) {
		Text field = new Text(parent, style);
		field.setText(text == null ? "" : text);
		return field;
	}

	/** Text field with a grey hint shown while it is empty. */
	public static Text createText(Composite parent, String text, String message, int style) {
		Text field = createText(parent, text, style);
		if (message != null) {
			field.setMessage(message);
		}
		return field;
	}

	public static Combo createCombo(Composite parent, String[] items, SelectionListener listener, int style) {
		Combo combo = new Combo(parent, style);
		if (items != null) {
			combo.setItems(items);
		}
		if (listener != null) {
			combo.addSelectionListener(listener);
		}
		return combo;
	}

	/** Nebula table combo with one row per item; editable lets the user type. */
	public static TableCombo createTableCombo(Composite parent, String[] items, boolean editable) {
		TableCombo combo = new TableCombo(parent, SWT.BORDER | (editable ? SWT.NONE : SWT.READ_ONLY));
		if (items != null) {
			for (String item : items) {
				new TableItem(combo.getTable(), SWT.NONE).setText(item);
			}
		}
		return combo;
	}

	/**
	 * Spinner from minimum to maximum starting at selection; textLimit is the number of digits
	 * that can be typed.
	 */
	public static Spinner createSpinner(Composite parent, int style, String toolTip, int selection, int textLimit,
			int minimum, int maximum) {
		Spinner spinner = new Spinner(parent, style);
		spinner.setValues(Math.max(minimum, Math.min(selection, maximum)), minimum, maximum, 0, 1, 10);
		if (textLimit > 0) {
			spinner.setTextLimit(textLimit);
		}
		if (toolTip != null) {
			spinner.setToolTipText(toolTip);
		}
		return spinner;
	}

	public static List createList(Composite parent, int style) {
		return new List(parent, style);
	}

	public static TableColumn createTableColumn(Table table, int align, String text, int width, SelectionListener listener) {
		TableColumn column = new TableColumn(table, align);
		column.setText(text == null ? "" : text);
		column.setWidth(width);
		if (listener != null) {
			column.addSelectionListener(listener);
		}
		return column;
	}

	// ---------------------------------------------------------------- tool bars

	public static ToolBar createToolBar(Composite parent, int style) {
		return new ToolBar(parent, style);
	}

	public static ToolItem createToolItem(ToolBar toolBar, String text, int style) {
		ToolItem item = new ToolItem(toolBar, style);
		if (text != null && (style & SWT.SEPARATOR) == 0) {
			item.setText(text);
		}
		return item;
	}

	public static ToolItem createToolItem(ToolBar toolBar, String text, Image image, SelectionListener listener) {
		return createToolItem(toolBar, text, SWT.PUSH, image, listener);
	}

	/** The icon path is relative to the calling class. */
	public static ToolItem createToolItem(ToolBar toolBar, String text, String iconPath, SelectionListener listener) {
		return createToolItem(toolBar, text, SWT.PUSH, callerImage(iconPath), listener);
	}

	public static ToolItem createToolItem(ToolBar toolBar, String text, int style, Image image, SelectionListener listener) {
		ToolItem item = createToolItem(toolBar, text, style);
		item.setImage(image);
		if (text != null && !text.trim().isEmpty() && image != null) {
			item.setToolTipText(text);
		}
		if (listener != null) {
			item.addSelectionListener(listener);
		}
		return item;
	}

	/** Tool item inserted at index. */
	public static ToolItem createToolItem(ToolBar toolBar, String text, int style, int index, SelectionListener listener) {
		ToolItem item = new ToolItem(toolBar, style, Math.max(0, Math.min(index, toolBar.getItemCount())));
		if (text != null) {
			item.setText(text);
		}
		if (listener != null) {
			item.addSelectionListener(listener);
		}
		return item;
	}

	// ---------------------------------------------------------------- menus

	/** Pop-up menu of the control (not set as its context menu). */
	public static Menu createMenu(Control parent) {
		return new Menu(parent);
	}

	/** Menu of the given style; styles other than SWT.POP_UP need a shell. */
	public static Menu createMenu(Control parent, int style) {
		if (parent instanceof Decorations) {
			return new Menu((Decorations) parent, style);
		}
		return new Menu(parent);
	}

	public static MenuItem createMenuItem(Menu menu, String text) {
		return createMenuItem(menu, SWT.PUSH, text, null, null);
	}

	public static MenuItem createMenuItem(Menu menu, String text, Image image) {
		return createMenuItem(menu, SWT.PUSH, text, image, null);
	}

	public static MenuItem createMenuItem(Menu menu, String text, SelectionListener listener) {
		return createMenuItem(menu, SWT.PUSH, text, null, listener);
	}

	public static MenuItem createMenuItem(Menu menu, String text, Image image, SelectionListener listener) {
		return createMenuItem(menu, SWT.PUSH, text, image, listener);
	}

	public static MenuItem createMenuItem(Menu menu, Image image, String text, SelectionListener listener) {
		return createMenuItem(menu, SWT.PUSH, text, image, listener);
	}

	/** The icon path is relative to the calling class. */
	public static MenuItem createMenuItem(Menu menu, String text, String iconPath, SelectionListener listener) {
		return createMenuItem(menu, SWT.PUSH, text, callerImage(iconPath), listener);
	}

	public static MenuItem createRadioMenuItem(Menu menu, String text, SelectionListener listener) {
		return createMenuItem(menu, SWT.RADIO, text, null, listener);
	}

	private static MenuItem createMenuItem(Menu menu, int style, String text, Image image, SelectionListener listener) {
		MenuItem item = new MenuItem(menu, style);
		item.setText(text == null ? "" : text);
		if (image != null) {
			item.setImage(image);
		}
		if (listener != null) {
			item.addSelectionListener(listener);
		}
		return item;
	}

	/** Cascade item with a sub menu; returns the sub menu. */
	public static Menu createMenuGroup(Menu menu, Image image, String text) {
		MenuItem item = createMenuItem(menu, SWT.CASCADE, text, image, null);
		Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		return subMenu;
	}

	/** The icon path is relative to the calling class. */
	public static Menu createMenuGroup(Menu menu, String iconPath, String text) {
		return createMenuGroup(menu, callerImage(iconPath), text);
	}

	public static MenuItem createSeparatorMenu(Menu menu) {
		return new MenuItem(menu, SWT.SEPARATOR);
	}

	// ---------------------------------------------------------------- progress

	/**
	 * Runs the work in the UI thread under a progress dialog with an indeterminate bar; failures
	 * are printed.
	 */
	public static void runUnknownStepProgress(Shell shell, String title, IRunnableWithProgress runnable) {
		ProgressDialog dialog = new ProgressDialog(shell, title);
		try {
			dialog.run(false, false, monitor -> {
				monitor.beginTask(title == null ? "" : title, org.eclipse.core.runtime.IProgressMonitor.UNKNOWN);
				try {
					runnable.run(monitor);
				} finally {
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			(e.getCause() != null ? e.getCause() : e).printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
