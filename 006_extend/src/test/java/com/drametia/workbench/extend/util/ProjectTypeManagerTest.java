/*
 * Checks that ProjectTypeManager reads its project types from a projectType.xml copied into a
 * temporary workbench folder. The static setUp points the workbench.path system property at that
 * folder and copies the file there once, before any test runs, so the manager reads the copy. The
 * test then compares the two types of getProjectTypes with the three of getToolProjectTypes and
 * looks up single types by name.
 */
package com.drametia.workbench.extend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.extend.model.ProjectType;

/** The launcher's project types come from projectType.xml in the workbench folder. */
public class ProjectTypeManagerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		// Set before the copy and before the test, so every read of workbench.path in this class
		// sees the temporary folder.
		System.setProperty("workbench.path", tmp.getRoot().getPath());
		// The relative source path resolves from the module folder the tests run in, which reaches
		// the sibling workbench folder. Files.copy throws if the target already exists, and the
		// fresh class-wide folder rules that out.
		Files.copy(Paths.get("../workbench/projectType.xml"), new File(tmp.getRoot(), "projectType.xml").toPath());
	}

	@Test
	public void readsTypesAndSplitsPricingForTheTools() {
		assertEquals(2, ProjectTypeManager.getProjectTypes().size());
		ProjectType settle = ProjectTypeManager.getProjectTypeByName("结算");
		assertEquals(3, settle.getAppType());
		assertEquals("mainapp", settle.getServerName());
		assertEquals("MainApp", settle.getPath());
		// ALL is not one of the types in the file, so looking it up by name gives null.
		assertNull(ProjectTypeManager.getProjectTypeByName(ProjectTypeManager.ALL));

		// The tool list has three entries against the two of getProjectTypes, and 预算 is still
		// found by getProjectTypeByName.
		assertEquals(3, ProjectTypeManager.getToolProjectTypes().size());
		ProjectType budget = ProjectTypeManager.getProjectTypeByName("预算");
		assertEquals(1, budget.getAppType());
		assertEquals("预算.png", budget.getIconName());
	}
}
