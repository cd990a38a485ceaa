/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.intf.IGridUIService;
import com.drametia.basic.ui.theme.ThemeManager;

/**
 * Reads a grid scheme: the columns of a grid, in display order.
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;grid&gt;
 *   &lt;column fieldName="name" title="名称" width="120"/&gt;
 *   &lt;column fieldName="price" title="单价" width="80" align="right" editable="true" styleName="number"/&gt;
 *   &lt;column fieldName="select" title="选择" width="40" check="true"/&gt;
 * &lt;/grid&gt;
 * </pre>
 *
 * Every &lt;column&gt; element (in document order) is one column; attributes:
 * fieldName (required: the key of ColumnGenerator.getColumnViewers() and the property the data viewers read),
 * title (header text, default empty), width (pixels, default 80), visible (default true),
 * editable (default false: cells get a text editor), check (default false: a check box in each cell,
 * GridItem.get/setChecked), align (left | center | right, default left), wordWrap (default false),
 * styleName (optional, handed to the label providers).
 *
 * readScheme(anchor, file) takes the file from the user grid scheme folder (IGridUIService.getUserGridSchemaPath())
 * when a copy is there, else the resource "file" in the package folder of the anchor class (anchor.getResource(file)).
 * readScheme(file) takes it from the user folder, else from IGridUIService.getDefaultGridSchemaPath().
 * A scheme that cannot be found or read gives a GridProperty without columns.
 */
public class ColumnPropertyPersistent {

	public GridProperty readScheme(Class<?> anchor, String file) {
		File user = userFile(file);
		if (user != null) {
			return readFile(user);
		}
		URL url = anchor == null ? null : anchor.getResource(file);
		if (url == null) {
			System.err.println("Grid scheme not found: " + file + " next to " + (anchor == null ? null : anchor.getName()));
			return new GridProperty();
		}
		try (InputStream in = url.openStream()) {
			return read(in);
		} catch (Exception e) {
			System.err.println("Grid scheme unreadable: " + url + ": " + e);
			return new GridProperty();
		}
	}

	public GridProperty readScheme(String file) {
		File user = userFile(file);
		if (user != null) {
			return readFile(user);
		}
		IGridUIService ui = ThemeManager.getInstance().getGridUIProvider();
		if (ui != null && ui.getDefaultGridSchemaPath() != null) {
			File def = new File(ui.getDefaultGridSchemaPath(), file);
			if (def.isFile()) {
				return readFile(def);
			}
		}
		System.err.println("Grid scheme not found: " + file);
		return new GridProperty();
	}

	private static File userFile(String file) {
		IGridUIService ui = ThemeManager.getInstance().getGridUIProvider();
		if (ui == null || ui.getUserGridSchemaPath() == null) {
			return null;
		}
		File user = new File(ui.getUserGridSchemaPath(), file);
		return user.isFile() ? user : null;
	}

	private static GridProperty readFile(File file) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return read(in);
		} catch (Exception e) {
			System.err.println("Grid scheme unreadable: " + file + ": " + e);
			return new GridProperty();
		}
	}

	private static GridProperty read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(in);
		NodeList nodes = doc.getElementsByTagName("column");
		GridProperty grid = new GridProperty();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			ColumnProperty column = new ColumnProperty();
			column.setFieldName(e.getAttribute("fieldName"));
			column.setTitle(e.getAttribute("title"));
			if (!e.getAttribute("width").isEmpty()) {
				column.setWidth(Integer.parseInt(e.getAttribute("width").trim()));
			}
			column.setVisible(!"false".equalsIgnoreCase(e.getAttribute("visible").trim()));
			column.setEditable("true".equalsIgnoreCase(e.getAttribute("editable").trim()));
			column.setCheck("true".equalsIgnoreCase(e.getAttribute("check").trim()));
			column.setWordWrap("true".equalsIgnoreCase(e.getAttribute("wordWrap").trim()));
			String align = e.getAttribute("align").trim();
			column.setAlign("right".equalsIgnoreCase(align) ? SWT.RIGHT : "center".equalsIgnoreCase(align) ? SWT.CENTER : SWT.LEFT);
			if (!e.getAttribute("styleName").isEmpty()) {
				column.setStyleName(e.getAttribute("styleName"));
			}
			grid.getColumns().add(column);
		}
		return grid;
	}
}
