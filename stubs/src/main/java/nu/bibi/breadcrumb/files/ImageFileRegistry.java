/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb.files;

import org.eclipse.swt.widgets.Display;

/** Registry of file images of one display. The callers create and dispose it but ask it for no image, so it holds none. */
public class ImageFileRegistry {

	public ImageFileRegistry(Display display) {
	}

	public void dispose() {
	}
}
