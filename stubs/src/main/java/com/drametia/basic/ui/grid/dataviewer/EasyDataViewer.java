/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.dataviewer;

/** The plain bean viewer the parts subclass to override single fields (see CommonDataViewer). */
public class EasyDataViewer extends CommonDataViewer {
}
