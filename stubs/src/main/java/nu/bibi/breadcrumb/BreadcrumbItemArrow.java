/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** The arrow after an item's label: a click opens the drop-down window with the children of the item's element. */
public class BreadcrumbItemArrow {

	protected Control imageElement;

	private final BreadcrumbItem item;

	public BreadcrumbItemArrow(BreadcrumbItem parent, Composite parentContainer) {
		this.item = parent;
		Label arrow = new Label(parentContainer, SWT.NONE);
		arrow.setText(" \u203A ");
		arrow.setCursor(arrow.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		arrow.addListener(SWT.MouseDown, e -> {
			if (e.button == 1) {
				createDropDownWindow().open();
			}
		});
		imageElement = arrow;
	}

	/** The window the arrow opens; a subclass may give its own kind. */
	protected DropDownWindow createDropDownWindow() {
		return new DropDownWindow(imageElement.getShell());
	}

	/**
	 * A borderless window below the arrow holding a tree of the item's children (content area in a one-column
	 * GridLayout). A click on an entry, or Enter, picks it: the window closes and the viewer's menu selection listeners
	 * get it. Leaving the window closes it.
	 */
	public class DropDownWindow {

		private final Shell parentShell;
		private Shell shell;
		private TreeViewer treeViewer;

		public DropDownWindow(Shell parentShell) {
			this.parentShell = parentShell;
		}

		public void open() {
			shell = new Shell(parentShell, SWT.RESIZE | SWT.TOOL | SWT.ON_TOP);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = layout.marginHeight = 1;
			shell.setLayout(layout);
			createContentArea(shell);
			Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			size.x = Math.max(200, Math.min(size.x, 400));
			size.y = Math.max(60, Math.min(size.y, 300));
			Point location = imageElement.toDisplay(0, imageElement.getSize().y);
			Rectangle area = imageElement.getMonitor().getClientArea();
			location.x = Math.max(area.x, Math.min(location.x, area.x + area.width - size.x));
			location.y = Math.max(area.y, Math.min(location.y, area.y + area.height - size.y));
			shell.setBounds(location.x, location.y, size.x, size.y);
			shell.addListener(SWT.Deactivate, e -> close());
			shell.open();
			shell.getChildren()[0].setFocus();
		}

		/** Adds the tree to content; a subclass may add controls before or after it. */
		protected void createContentArea(Composite content) {
			treeViewer = new TreeViewer(content, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
			treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
			Object element = item.getData();
			item.getViewer().configureDropDownViewer(treeViewer, element);
			treeViewer.setInput(element);
			Tree tree = treeViewer.getTree();
			tree.addListener(SWT.DefaultSelection, e -> pick());
			tree.addListener(SWT.MouseUp, e -> {
				TreeItem treeItem = tree.getItem(new Point(e.x, e.y));
				if (e.button == 1 && treeItem != null && treeItem.getBounds().contains(e.x, e.y)) {
					pick();
				}
			});
		}

		public TreeViewer getTreeViewer() {
			return treeViewer;
		}

		public void close() {
			if (shell != null && !shell.isDisposed()) {
				shell.dispose();
			}
		}

		private void pick() {
			if (shell == null || shell.isDisposed()) {
				return;
			}
			ISelection selection = treeViewer.getSelection();
			close();
			item.getViewer().fireMenuSelection(selection);
		}
	}
}
