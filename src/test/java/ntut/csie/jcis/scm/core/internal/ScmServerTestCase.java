package ntut.csie.jcis.scm.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ntut.csie.jcis.scm.core.ISCMProperty;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts, for each test class, an svnserve on a free port over a repository
 * whose trunk holds a.txt ("one" in r1, "two" in r2) and b.txt, and a CVS
 * pserver on 127.0.0.1:2401 over a repository with the modules demo (x.txt)
 * and base64/codecs (c.txt); user alice, password secret on both.
 */
public abstract class ScmServerTestCase {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	protected static int svnPort;
	protected static File cvsRoot;
	private static File svnWorkingCopy;
	private static File cvsWorkingCopy;
	private static Process socat;

	@BeforeClass
	public static void startServers() throws Exception {
		File base = temp.getRoot();
		// The pserver runs as nobody, the third field of the CVSROOT/passwd line below, and so
		// must be able to traverse the temp root; a+rwX on cvsRoot later lets it read and lock
		// there.
		run(base, "chmod", "755", base.getPath());

		File svnDir = temp.newFolder("svn");
		run(svnDir, "svnadmin", "create", "repo");
		write(new File(svnDir, "repo/conf/svnserve.conf"), "[general]\nanon-access = none\n"
				+ "auth-access = write\npassword-db = passwd\n");
		write(new File(svnDir, "repo/conf/passwd"), "[users]\nalice = secret\n");
		// Port 0 lets the OS pick a free port, which is closed at once and handed to svnserve.
		ServerSocket socket = new ServerSocket(0);
		svnPort = socket.getLocalPort();
		socket.close();
		// -d makes svnserve detach so that run returns; -r maps the URL path /repo to svnDir/repo,
		// and the pid file lets stopServers kill it.
		run(svnDir, "svnserve", "-d", "--listen-host", "127.0.0.1", "--listen-port", "" + svnPort,
				"-r", svnDir.getPath(), "--pid-file", svnDir.getPath() + "/svnserve.pid");
		File trunk = temp.newFolder("svn-import", "trunk");
		write(new File(trunk, "a.txt"), "one");
		write(new File(trunk, "b.txt"), "b");
		// Importing svn-import puts trunk at the repository root as r1; committing a.txt through
		// the working copy then makes r2, the head the tests expect.
		svn(base, "import", "-m", "init", trunk.getParent(), svnUrl(""));
		svnWorkingCopy = new File(base, "svn-wc");
		svn(base, "checkout", svnUrl("/trunk"), svnWorkingCopy.getPath());
		commitSvn("a.txt", "two");

		cvsRoot = temp.newFolder("cvsroot");
		run(base, "cvs", "-d", cvsRoot.getPath(), "init");
		File demo = temp.newFolder("cvs-import", "demo");
		write(new File(demo, "x.txt"), "one");
		run(demo, "cvs", "-d", cvsRoot.getPath(), "import", "-m", "init", "demo", "vendor", "start");
		File codecs = temp.newFolder("cvs-import", "base64", "codecs");
		write(new File(codecs, "c.txt"), "c");
		run(codecs.getParentFile(), "cvs", "-d", cvsRoot.getPath(), "import", "-m", "init", "base64",
				"vendor", "start");
		write(new File(cvsRoot, "CVSROOT/passwd"), "alice:abNANd1rDfiNc:nobody\n");
		run(base, "chmod", "-R", "a+rwX", cvsRoot.getPath());
		cvsWorkingCopy = temp.newFolder("cvs-wc");
		run(cvsWorkingCopy, "cvs", "-d", cvsRoot.getPath(), "checkout", "demo");
		// fork gives each connection its own cvs pserver on socat's stdin and stdout; --allow-root
		// must match the root path that cvsProperty sends.
		socat = new ProcessBuilder("socat", "TCP-LISTEN:2401,bind=127.0.0.1,reuseaddr,fork",
				"EXEC:cvs -f --allow-root=" + cvsRoot + " pserver").inheritIO().start();
		// Tries up to 50 times, 100 ms apart (about five seconds), for the port to accept; the
		// assertion afterwards only checks that socat is still running.
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("127.0.0.1", 2401).close();
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		assertTrue("socat could not serve 127.0.0.1:2401", socat.isAlive());
	}

	@AfterClass
	public static void stopServers() throws Exception {
		run(temp.getRoot(), "kill", read(new File(temp.getRoot(), "svn/svnserve.pid")).trim());
		socat.destroy();
		socat.waitFor();
	}

	protected static String svnUrl(String path) {
		return "svn://127.0.0.1:" + svnPort + "/repo" + path;
	}

	/** Commits a new content of a trunk file. */
	protected static void commitSvn(String file, String text) throws Exception {
		write(new File(svnWorkingCopy, file), text);
		svn(svnWorkingCopy, "commit", "-m", "change " + file);
	}

	/** Commits a new content of a file of the CVS module demo. */
	protected static void commitCvs(String file, String text) throws Exception {
		File demo = new File(cvsWorkingCopy, "demo");
		write(new File(demo, file), text);
		run(demo, "cvs", "-d", cvsRoot.getPath(), "commit", "-m", "change " + file);
	}

	protected static ISCMProperty property(String type, String connection, String host,
			String root, String module, String access) {
		ISCMProperty property = new SCMProperty();
		property.setServerType(type);
		property.setConnectionMethod(connection);
		property.setHost(host);
		property.setRepositoryRoot(root);
		property.setModuleName(module);
		property.setAccessName(access);
		property.setLoginId("alice");
		property.setLoginPawd("secret");
		return property;
	}

	protected static ISCMProperty svnProperty(String access) {
		return property("SVN", "svn", "127.0.0.1:" + svnPort, "/repo", "trunk", access);
	}

	protected static ISCMProperty cvsProperty(String module, String access) {
		return property("CVS", "pserver", "127.0.0.1", cvsRoot.getPath(), module, access);
	}

	private static void svn(File dir, String... arguments) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("svn", "--username", "alice",
				"--password", "secret", "--non-interactive", "--no-auth-cache"));
		command.addAll(Arrays.asList(arguments));
		run(dir, command.toArray(new String[0]));
	}

	/**
	 * Merges stderr into stdout and reads it to the end before waitFor, so the child cannot stall
	 * on a full pipe; a non-zero exit fails the test, with the command line and its output in the
	 * message.
	 */
	protected static String run(File dir, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		assertEquals(String.join(" ", command) + ": " + out, 0, process.waitFor());
		return out.toString("UTF-8");
	}

	protected static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
