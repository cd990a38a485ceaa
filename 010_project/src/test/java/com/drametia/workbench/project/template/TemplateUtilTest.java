/*
 * Builds a template folder holding a subfolder, a .backup folder, a .txt and a .mqd file, then
 * lists it with TemplateUtil.listSubFiles and wraps the result. Only the subfolder 住宅 and 住宅模板.mqt
 * must come back, each as a ProjectTemplateFileWrapper; 住宅模板.mqt is not created here, so it is
 * already present after the TestWorkbench is built.
 */
package com.drametia.workbench.project.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The template view lists folders and *.mqt templates, never the backup folder or other files. */
public class TemplateUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsFoldersAndTemplates() throws Exception {
		TestWorkbench wb = new TestWorkbench(tmp.getRoot());
		File templates = new File(wb.root, "工程模板");
		new File(templates, "住宅").mkdirs();
		new File(templates, ".backup").mkdirs();
		new File(templates, "说明.txt").createNewFile();
		new File(templates, "综合楼.mqd").createNewFile();

		List<FileWrapper> wrappers = TemplateUtil.wrapFiles(null, TemplateUtil.listSubFiles(templates));
		List<String> names = new ArrayList<String>();
		for (FileWrapper wrapper : wrappers) {
			names.add(wrapper.getFile().getName());
			assertTrue(wrapper instanceof ProjectTemplateFileWrapper);
		}
		// Sorting the names makes the check independent of the order listSubFiles returns.
		names.sort(null);
		List<String> expected = new ArrayList<String>();
		expected.add("住宅");
		expected.add("住宅模板.mqt");
		assertEquals(expected, names);
	}
}
