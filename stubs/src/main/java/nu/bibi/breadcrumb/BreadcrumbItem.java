/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/** One element of the path: its label (image and text) and the arrow that drops down its children, on container. */
public class BreadcrumbItem extends Item {

	protected Composite container;

	private final BreadcrumbViewer viewer;
	private final CLabel label;
	private final BreadcrumbItemArrow arrow;

	public BreadcrumbItem(BreadcrumbViewer viewer, Composite parent) {
		super(parent, SWT.NONE);
		this.viewer = viewer;
		container = new Composite(parent, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = false;
		layout.center = true;
		layout.spacing = 0;
		layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = 0;
		container.setLayout(layout);
		label = new CLabel(container, SWT.NONE);
		label.addListener(SWT.MouseDown, e -> {
			if (e.button == 1) {
				viewer.itemSelected(this);
			}
		});
		label.addListener(SWT.MouseDoubleClick, e -> {
			if (e.button == 1) {
				viewer.itemDoubleClicked();
			}
		});
		arrow = createBreadcrumbItemArrow();
		addListener(SWT.Dispose, e -> container.dispose());
	}

	/** The arrow after the label; a subclass may give its own kind. */
	public BreadcrumbItemArrow createBreadcrumbItemArrow() {
		return new BreadcrumbItemArrow(this, container);
	}

	public BreadcrumbViewer getViewer() {
		return viewer;
	}

	void setLabel(String text, Image image, String toolTip) {
		setText(text);
		setImage(image);
		label.setText(text);
		label.setImage(image);
		label.setToolTipText(toolTip);
	}

	void setSelected(boolean selected) {
		Display display = label.getDisplay();
		label.setBackground(selected ? display.getSystemColor(SWT.COLOR_LIST_SELECTION) : null);
		label.setForeground(selected ? display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : null);
	}

	void setArrowVisible(boolean visible) {
		RowData data = new RowData();
		data.exclude = !visible;
		arrow.imageElement.setLayoutData(data);
		arrow.imageElement.setVisible(visible);
	}

	@Override
	protected void checkSubclass() {
	}
}
