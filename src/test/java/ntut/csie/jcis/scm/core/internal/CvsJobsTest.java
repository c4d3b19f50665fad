/*
 * Runs CvsCheckout, CvsUpdate and CvsGenLog against the CVS pserver of ScmServerTestCase, each on
 * its own fresh folder. The tests check the files and CVS admin files that get written, the error
 * messages for a wrong password and for a folder without a working copy, and the text of cvs log.
 */
package ntut.csie.jcis.scm.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

import org.junit.Test;

public class CvsJobsTest extends ScmServerTestCase {

	private static File checkout(ISCMProperty property) throws Exception {
		// The factory must give a CvsCheckout for a CVS property; the working copy lands in a
		// subfolder named after the access name.
		File local = temp.newFolder();
		ISCMCommand command = SCMCommandFactory.createCheckoutCommand(property);
		assertTrue(command instanceof CvsCheckout);
		command.setProperty(property);
		command.setLocalRootDirectory(local.getPath());
		command.execute();
		return local;
	}

	@Test
	public void checkoutBringsModuleAndFlattensSubmodule() throws Exception {
		File local = checkout(cvsProperty("demo", "demo"));
		assertTrue(new File(local, "demo/x.txt").isFile());
		assertTrue(new File(local, "demo/CVS/Entries").isFile());

		// Module base64/codecs with access name b64 must put c.txt straight under b64 and record
		// the full module path in CVS/Repository, with no nested base64 folder.
		local = checkout(cvsProperty("base64/codecs", "b64"));
		assertEquals("c", read(new File(local, "b64/c.txt")));
		assertEquals("base64/codecs", read(new File(local, "b64/CVS/Repository")).trim());
		assertFalse(new File(local, "b64/base64").exists());
	}

	@Test
	public void checkoutWithAWrongPasswordFails() throws Exception {
		ISCMProperty property = cvsProperty("demo", "demo");
		property.setLoginPawd("wrong");
		try {
			checkout(property);
			fail();
		} catch (SCMErrorException e) {
			assertEquals("Connection fail!", e.getMessage());
		}
	}

	@Test
	public void updateBringsACommittedChange() throws Exception {
		File local = checkout(cvsProperty("demo", "demo"));
		commitCvs("x.txt", "changed");
		CvsUpdate update = new CvsUpdate();
		update.setProperty(cvsProperty("demo", "demo"));
		update.setLocalRootDirectory(local.getPath());
		update.execute();
		assertEquals("changed", read(new File(local, "demo/x.txt")));

		// The same command is pointed at a fresh folder that exists but holds no demo working
		// copy, and the update must refuse it.
		update.setLocalRootDirectory(temp.newFolder().getPath());
		try {
			update.execute();
			fail();
		} catch (SCMErrorException e) {
			assertEquals("Local localDirectory is not exist!", e.getMessage());
		}
	}

	@Test
	public void genLogReturnsTheLogOfTheWorkingCopy() throws Exception {
		File local = checkout(cvsProperty("demo", "demo"));
		CvsGenLog genLog = new CvsGenLog();
		genLog.setProperty(cvsProperty("demo", "demo"));
		genLog.setLocalRootDirectory(local.getPath());
		String log = genLog.execute();
		assertTrue(log, log.contains("Working file: x.txt") && log.contains("revision 1.1"));
	}
}
