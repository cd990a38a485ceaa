/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm.mainapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The main-application types of the installation, read from the workbench folder's projectType.xml
 * (elements with children type, appType, fileExt). A project file's software id is matched against type,
 * then its extension against fileExt.
 */
public class MainAppType {

	public static final int DEFAULT_TYPE = 1;

	private static final List<String[]> types = new ArrayList<>();

	public static void init(String workBenchPath) {
		types.clear();
		File file = new File(workBenchPath, "projectType.xml");
		if (!file.isFile()) {
			return;
		}
		try {
			NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement()
					.getChildNodes();
			for (int i = 0; i < entries.getLength(); i++) {
				if (entries.item(i) instanceof Element) {
					Element e = (Element) entries.item(i);
					types.add(new String[] { text(e, "type"), text(e, "appType"), text(e, "fileExt") });
				}
			}
		} catch (Exception e) {
			types.clear();
		}
	}

	private static String text(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	public static int getTypeById(String softwareID, String fileExt) {
		for (String[] t : types) {
			if (softwareID != null && softwareID.equalsIgnoreCase(t[0])) {
				return Integer.parseInt(t[1]);
			}
		}
		for (String[] t : types) {
			if (fileExt != null && fileExt.equalsIgnoreCase(t[2])) {
				return Integer.parseInt(t[1]);
			}
		}
		return DEFAULT_TYPE;
	}
}
