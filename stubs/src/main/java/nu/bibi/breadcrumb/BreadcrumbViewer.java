/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A row of items for the path from the top element (the one without parent in the ITreeContentProvider) down to the
 * input, the current element, which is selected whenever the input changes. A click on an item's label selects it, a
 * double click fires the double-click listeners. Each item's arrow drops down the children of its element in a tree
 * that configureDropDownViewer sets up; picking one there fires the menu selection listeners.
 */
public abstract class BreadcrumbViewer extends StructuredViewer {

	protected Composite container;

	private final List<BreadcrumbItem> items = new ArrayList<>();
	private final ListenerList<IMenuSelectionListener> menuSelectionListeners = new ListenerList<>();
	private IBaseLabelProvider toolTipLabelProvider;
	private boolean rootVisible = true;
	private BreadcrumbItem selectedItem;

	public BreadcrumbViewer(Composite parent, int style) {
		container = new Composite(parent, style);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = false;
		layout.center = true;
		layout.spacing = 0;
		layout.marginTop = 1;
		layout.marginBottom = 1;
		container.setLayout(layout);
		hookControl(container);
	}

	/** Sets up the tree of a drop-down: providers, sorting, filters; its input is set afterwards. */
	protected abstract void configureDropDownViewer(TreeViewer viewer, Object input);

	/** Items are made here: a subclass returns its own kind of item on container. */
	public BreadcrumbItem createBreadcrumbItem() {
		return new BreadcrumbItem(this, container);
	}

	/** Whether the top element gets an item of its own (default true). */
	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
		if (getInput() != null) {
			buildItems(getInput());
		}
	}

	/** Gives the items' tool tips (getToolTipText of a CellLabelProvider, else getText). */
	public void setToolTipLabelProvider(IBaseLabelProvider toolTipLabelProvider) {
		this.toolTipLabelProvider = toolTipLabelProvider;
		for (BreadcrumbItem item : items) {
			updateItem(item);
		}
	}

	public void addMenuSelectionListener(IMenuSelectionListener listener) {
		menuSelectionListeners.add(listener);
	}

	public void setFocus() {
		container.setFocus();
	}

	@Override
	public Control getControl() {
		return container;
	}

	@Override
	public IStructuredSelection getSelection() {
		return (IStructuredSelection) super.getSelection();
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		buildItems(input);
	}

	private void buildItems(Object input) {
		if (container.isDisposed()) {
			return;
		}
		LinkedList<Object> path = new LinkedList<>();
		ITreeContentProvider provider = (ITreeContentProvider) getContentProvider();
		for (Object element = input; element != null; element = provider.getParent(element)) {
			path.addFirst(element);
		}
		if (!rootVisible && path.size() > 1) {
			path.removeFirst();
		}
		container.setRedraw(false);
		try {
			for (BreadcrumbItem item : items) {
				item.dispose();
			}
			items.clear();
			for (Object element : path) {
				BreadcrumbItem item = createBreadcrumbItem();
				item.setData(element);
				updateItem(item);
				items.add(item);
			}
			if (!items.isEmpty()) {
				BreadcrumbItem last = items.get(items.size() - 1);
				last.setArrowVisible(provider.hasChildren(input));
			}
			select(items.isEmpty() ? null : items.get(items.size() - 1));
			container.layout(true, true);
		} finally {
			container.setRedraw(true);
		}
	}

	private void updateItem(BreadcrumbItem item) {
		Object element = item.getData();
		IBaseLabelProvider provider = getLabelProvider();
		String text = null;
		Image image = null;
		if (provider instanceof ILabelProvider) {
			text = ((ILabelProvider) provider).getText(element);
			image = ((ILabelProvider) provider).getImage(element);
		}
		String toolTip = null;
		if (toolTipLabelProvider instanceof CellLabelProvider) {
			toolTip = ((CellLabelProvider) toolTipLabelProvider).getToolTipText(element);
		} else if (toolTipLabelProvider instanceof ILabelProvider) {
			toolTip = ((ILabelProvider) toolTipLabelProvider).getText(element);
		}
		item.setLabel(text == null ? "" : text, image, toolTip);
	}

	private void select(BreadcrumbItem item) {
		selectedItem = item;
		for (BreadcrumbItem each : items) {
			each.setSelected(each == item);
		}
	}

	/** A click on the label of item. */
	void itemSelected(BreadcrumbItem item) {
		select(item);
		updateSelection(getSelection());
	}

	void itemDoubleClicked() {
		fireDoubleClick(new DoubleClickEvent(this, getSelection()));
	}

	/** A pick in a drop-down. */
	void fireMenuSelection(ISelection selection) {
		MenuSelectionEvent event = new MenuSelectionEvent(this, selection);
		for (IMenuSelectionListener listener : menuSelectionListeners) {
			listener.menuSelect(event);
		}
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		return equals(element, getRoot()) ? container : null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		for (BreadcrumbItem item : items) {
			if (equals(item.getData(), element)) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		if (widget instanceof BreadcrumbItem && !widget.isDisposed()) {
			updateItem((BreadcrumbItem) widget);
		}
	}

	@Override
	protected List<Object> getSelectionFromWidget() {
		List<Object> selection = new ArrayList<>();
		if (selectedItem != null && !selectedItem.isDisposed()) {
			selection.add(selectedItem.getData());
		}
		return selection;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setSelectionToWidget(List list, boolean reveal) {
		Widget item = list == null || list.isEmpty() ? null : doFindItem(list.get(0));
		select(item instanceof BreadcrumbItem ? (BreadcrumbItem) item : null);
	}

	@Override
	protected void internalRefresh(Object element) {
		if (element == null || equals(element, getRoot())) {
			buildItems(getRoot());
			return;
		}
		Widget item = doFindItem(element);
		if (item != null) {
			doUpdateItem(item, element, true);
		}
	}

	/** Every item of the path is always shown: nothing to scroll. */
	@Override
	public void reveal(Object element) {
	}

	@Override
	protected void handleDispose(DisposeEvent event) {
		for (BreadcrumbItem item : items) {
			item.dispose();
		}
		items.clear();
		selectedItem = null;
		super.handleDispose(event);
	}
}
