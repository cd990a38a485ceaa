/*
 * Shows that CacheManager asks the server again after a failed lookup: while the server is down
 * the software lookup returns null, and once a new server runs on the same port the same call
 * returns the sample's software.
 */
package com.drametia.workbench.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.stubs.servers.ResourceServer;
import com.drametia.workbench.download.StandInWorkbench;

/** The software list is asked again once the server answers: a check made while it was down does not hide the update for the rest of the run. */
public class CacheManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInWorkbench wb;

	private ResourceServer again;

	@Before
	public void setUp() throws Exception {
		wb = new StandInWorkbench(tmp.newFolder("wb"), StandInWorkbench.SAMPLE, 0);
	}

	@After
	public void tearDown() {
		if (again != null) {
			again.stop();
		}
	}

	@Test
	public void anEmptyCacheIsFilledOnceTheServerAnswers() throws Exception {
		String guid = ApplicationInfo.fetchAppVersoin().getGuid();
		// The first check passes while the server is still up.
		assertTrue(ServerConnectUtil.testConnect());
		// The port is kept so the new server can answer at the same base URL the parameters
		// already hold.
		int port = wb.server.getPort();
		wb.server.stop();
		assertNull(CacheManager.getSoftwareByGuid(guid));

		// Restarted on the same port with the same sample data.
		again = new ResourceServer(StandInWorkbench.SAMPLE, port, 0);
		// The same guid now resolves, so the earlier null did not stay cached.
		assertEquals("V1.1.0", CacheManager.getSoftwareByGuid(guid).getVersion());
	}
}
