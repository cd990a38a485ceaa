/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.contentprovider;

/** Content provider for grids fed with a List (see CommonContentProvider). */
public class CommTreeContentProvider extends CommonContentProvider {
}
