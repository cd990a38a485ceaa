/* Replacement for org.eclipse.nebula.widgets.opal (modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.notifier;

import org.eclipse.swt.SWT;

public enum NotificationType {
	INFO(SWT.ICON_INFORMATION), ERROR(SWT.ICON_ERROR);

	final int systemIcon;

	NotificationType(int systemIcon) {
		this.systemIcon = systemIcon;
	}
}
