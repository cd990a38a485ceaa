/*
 * Checks that LauncherGridUIProviderImpl reads back what the settings save. showToolTip follows
 * each new value of GRID_ACTIVE_KEY_CALCSELECTMATE_CHK in WorkbenchGlobalParams without a new
 * provider. Constructing a provider fills the shared ColorTagManager, and a tag file under
 * UserData wins over the shipped one. Each test builds a fresh TestWorkbench in its own temporary
 * folder, so parameters start from their defaults.
 */
package com.drametia.workbench.commui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.basic.ui.colortag.ColorTag;
import com.drametia.basic.ui.colortag.ColorTagManager;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The grid UI provider set at start reads back what the settings saved: the tool-tip switch
 * through atom GlobalParams, and the user's colour tags before the shipped ones.
 */
public class LauncherGridUIProviderImplTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private TestWorkbench workbench;

	@Before
	public void setUp() throws Exception {
		// Copies the shipped colour-tag schema into the temporary root; it is the file the
		// provider loads while no user file exists under UserData.
		workbench = new TestWorkbench(temp.getRoot(), "表格配置/colorTagSchema.xml");
	}

	@Test
	public void toolTipFollowsEachSavedValue() {
		LauncherGridUIProviderImpl gridUI = new LauncherGridUIProviderImpl();
		// Right after initDefaultConfig the switch is off.
		assertFalse(gridUI.showToolTip());
		// saved one right after the other, as a user toggles the box
		WorkbenchGlobalParams.getParams().setBoolParam("GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", true);
		assertTrue(gridUI.showToolTip());
		WorkbenchGlobalParams.getParams().setBoolParam("GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", false);
		assertFalse(gridUI.showToolTip());
	}

	@Test
	public void userColourTagsComeBeforeTheShippedOnes() throws Exception {
		// Only the constructor's side effect matters here: it loads the tags into the shared
		// ColorTagManager, so the instance is not kept.
		new LauncherGridUIProviderImpl();
		List<ColorTag> tags = ColorTagManager.getColorTagMgr().getcTags();
		assertEquals(4, tags.size());
		assertEquals("红色标签", tags.get(0).getRemark());

		tags.get(0).setRemark("重点复核");
		// Writes the edited list to the user path with the same ColorTag class alias that the
		// loader reads, so the next load can parse it back.
		ConfigAssistant.getDefault().addLoaderByClass(new Class[] { ColorTag.class }).alias(ColorTag.class)
				.saveToXML(tags, new File(workbench.root, "UserData/表格配置/colorTagSchema.xml"));
		// Emptying the shared list means the remark asserted next can only come from the user file
		// that the new provider loads, not from the in-memory edit.
		tags.clear();
		new LauncherGridUIProviderImpl();
		assertEquals("重点复核", ColorTagManager.getColorTagMgr().getcTags().get(0).getRemark());
	}
}
