/*
 * Runs SvnCheckout, SvnGenLog and SVNControl against the svnserve of ScmServerTestCase. This class
 * commits nothing, so trunk stays at head r2, with a.txt "one" in r1 and "two" in r2. Each command
 * works in a fresh temp folder, and the tests check returned revisions, file contents, written log
 * files and failures for bad connection methods or URLs.
 */
package ntut.csie.jcis.scm.core.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Date;

import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

import org.junit.Test;
import org.tmatesoft.svn.core.SVNLogEntry;

public class SvnJobsTest extends ScmServerTestCase {

	/**
	 * Returns the command unexecuted so that a test can set a version or a date first; files land
	 * under local/<access name>.
	 */
	private static ISCMCommand checkout(ISCMProperty property, File local) {
		ISCMCommand command = SCMCommandFactory.createCheckoutCommand(property);
		command.setProperty(property);
		command.setLocalRootDirectory(local.getPath());
		return command;
	}

	@Test
	public void checkoutGivesHeadOrTheAskedVersion() throws Exception {
		File local = temp.newFolder();
		assertEquals("2", checkout(svnProperty("demo"), local).execute());
		assertEquals("two", read(new File(local, "demo/a.txt")));

		File old = temp.newFolder();
		SvnCheckout command = (SvnCheckout) checkout(svnProperty("demo"), old);
		command.setVersion(1);
		assertEquals("1", command.execute());
		assertEquals("one", read(new File(old, "demo/a.txt")));

		command = (SvnCheckout) checkout(svnProperty("demo"), temp.newFolder());
		// By date with the current time, the checkout takes the newest revision made by then, r2.
		command.byDate(true);
		command.setDate(new Date());
		assertEquals("2", command.execute());
	}

	@Test
	public void checkoutFailsOverAnUnknownMethodAndSshIsNotTakenAsPlainSvn() throws Exception {
		for (String method : new String[] { "ftp", "svn+ssh" }) {
			ISCMProperty property = svnProperty("demo");
			property.setConnectionMethod(method);
			try {
				checkout(property, temp.newFolder()).execute();
				fail(method);
			} catch (SCMErrorException expected) {
			}
		}
	}

	@Test
	public void genLogWritesTheLogOfWorkingCopyAndUrl() throws Exception {
		File local = temp.newFolder();
		ISCMProperty property = svnProperty("demo");
		checkout(property, local).execute();
		SvnGenLog genLog = new SvnGenLog();
		genLog.setProperty(property);
		genLog.setLocalRootDirectory(local.getPath());
		File logFile = new File(local, "demo/" + SvnGenLog.SVN_LOG_FILE);

		genLog.execute();
		String log = read(logFile);
		assertTrue(log, log.contains("revision=\"1\"") && log.contains("revision=\"2\""));

		logFile.delete();
		// The log file was deleted, so finding it again shows that execute(url) writes the same
		// file; "change a.txt" is the message commitSvn used for r2.
		genLog.execute(property.getURL());
		log = read(logFile);
		assertTrue(log, log.contains("revision=\"1\"") && log.contains("<msg>change a.txt</msg>"));

		try {
			// svnUrl puts nothing between repo and the path, so this gives .../reponothing, a path
			// that does not exist.
			genLog.execute(svnUrl("nothing"));
			fail();
		} catch (SCMErrorException expected) {
		}
	}

	@Test
	public void controlChecksOutUpdatesAndReadsTheLog() throws Exception {
		File workingCopy = new File(temp.newFolder(), "wc");
		SVNControl control = new SVNControl(workingCopy.getPath(), svnProperty("").getURL(),
				"alice", "secret");
		assertEquals(1, control.checkout(1));
		assertEquals("one", read(new File(workingCopy, "a.txt")));
		// r3 does not exist in this class's repository, so update reports false and the working
		// copy stays at r1 until update(2).
		assertFalse(control.update(3));
		assertTrue(control.update(2));
		assertEquals("two", read(new File(workingCopy, "a.txt")));

		assertEquals(2, control.getLastRevision());
		assertEquals(2, control.getURLRevision());
		SVNLogEntry[] entries = control.getLogEntry();
		assertArrayEquals(new long[] { 1, 2 },
				new long[] { entries[0].getRevision(), entries[1].getRevision() });
		assertEquals(entries[1].getDate(), control.getRevisionDate(2));

		File logFile = temp.newFile();
		control.logging(logFile.getPath());
		assertTrue(read(logFile).contains("revision=\"2\""));

		// A match of the second URL with the repository root is enough for true.
		assertTrue(control.isEqualRepositoryRoot(new String[] { "http://elsewhere", svnUrl("") }));
		assertFalse(control.isEqualRepositoryRoot(new String[] { "http://elsewhere" }));
	}
}
