/*
 * Wraps one SVNKit connection to a repository URL, paired with a local working-copy directory, for
 * checkout, update, XML log export and revision queries. Only the four-argument constructor sets
 * anything up: it registers the protocol factories, parses the URL, builds a client manager and a
 * low-level repository with the same credentials, and reads the repository root. After the
 * no-argument constructor those fields stay null, so most other methods fail. Working-copy
 * operations go through the client manager, while revision, log-entry and info queries go through
 * the repository object.
 */
package ntut.csie.jcis.scm.core.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNRevisionProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.util.SVNDate;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.core.wc.xml.SVNXMLLogHandler;
import org.tmatesoft.svn.core.wc.xml.SVNXMLSerializer;

public class SVNControl {
	private String workingSpaceRoot = null;
	private SVNURL repositoryURL = null;
	private SVNClientManager ourClientManager = null;
	private SVNRepository repository = null;
	private SVNURL repositoryRoot = null;

	public SVNControl() {
	}

	public SVNControl(String root, String url, String account, String password)
			throws SVNException {

		setupLibrary();
		// 設定工作目錄
		this.workingSpaceRoot = root;
		// 設定SubVersion網址
		try {
			// The URL must already be percent-encoded. On a parse failure the error is printed and
			// rethrown, so the constructor does not complete.
			this.repositoryURL = SVNURL.parseURIEncoded(url);
		} catch (SVNException e) {
			System.out.println("repositoryURL fault: " + e);
			throw e;
		}
		DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
		ourClientManager = SVNClientManager.newInstance(options, account,
				password);
		this.repository = ourClientManager.createRepository(repositoryURL,
				false);

		ISVNAuthenticationManager authManager = SVNWCUtil
				.createDefaultAuthenticationManager(account, password);

		repository.setAuthenticationManager(authManager);
		// Passing true forces a connection here, so the constructor reaches the server and throws
		// SVNException if the server is unreachable or rejects the credentials. getURLRevision
		// relies on the path of this root.
		repositoryRoot = this.repository.getRepositoryRoot(true);
	}

	private static void setupLibrary() {
		// Registers the factories for the http/https, svn/svn+ssh and file schemes, so SVNURLs
		// with those schemes can be opened.
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
	}

	public boolean update(long revisionNumber) throws SVNException {

		// The head revision is fetched first. A request beyond it returns false without touching
		// the working copy: asking for 12 when the head is 10 is refused rather than thrown.
		if (revisionNumber > this.getLastRevision()) {
			return false;
		}

		SVNRevision svnRevision = SVNRevision.create(revisionNumber);

		File wcDir = new File(workingSpaceRoot);

		SVNUpdateClient updateClient = ourClientManager.getUpdateClient();
		// Updates recursively; the root directory must already be a working copy, for example one
		// made by checkout.
		updateClient.doUpdate(wcDir, svnRevision, true);

		return true;
	}
	
	public SVNLogEntry[] getLogEntry() throws SVNException{
		// 開始的版本
		long startRevision = 0;
		// 結束的版本(最新版本)
		long endRevision = this.repository.getLatestRevision();
		ArrayList<SVNLogEntry> logEntrys = new ArrayList<SVNLogEntry>();

		
		// An empty path means the location the repository was opened at. Its history from 0 to
		// head is collected with changed paths and strict node history, so copies are not
		// followed.
		String[] targetPath = new String[] { "" };
		this.repository.log(targetPath, logEntrys, startRevision, endRevision,
				true, true);

		return logEntrys.toArray(new SVNLogEntry[logEntrys.size()]);
	}

	public void logging(String logPath) {
		try (OutputStreamWriter writer = new OutputStreamWriter(
				new FileOutputStream(logPath), "UTF-8")) {
			SVNXMLLogHandler handler = new SVNXMLLogHandler(
					new SVNXMLSerializer(writer));
			// startDocument and endDocument must bracket doLog for the XML to be complete. doLog
			// stops at copies (true), omits changed paths (false) and has no entry limit (0). Any
			// exception is printed and swallowed, so the caller gets no failure signal and the
			// file may be partial.
			handler.startDocument();
			// repositoryURL指的是SubVersion網址
			ourClientManager.getLogClient().doLog(repositoryURL, null,
					SVNRevision.UNDEFINED, SVNRevision.UNDEFINED,
					SVNRevision.UNDEFINED, true, false, 0, handler);
			handler.endDocument();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long checkoutlast() throws SVNException {
		// Reads the head number first and checks out at exactly that number, so the result equals
		// the head seen at call time.
		return this.checkout(this.workingSpaceRoot, this.getLastRevision());
	}

	public long checkout(long revisionNum) throws SVNException {

		return this.checkout(this.workingSpaceRoot, revisionNum);
	}

	/**
	 * 將SubVersion從Server端checkout下來
	 * 
	 * @return checkout 後的版本
	 * @throws SVNException
	 */
	public long checkout(String workingCopy, long revisionNum)
			throws SVNException {
		// 設定好checkout的工作目錄以及要checkou的版本
		SVNUpdateClient updateClient = ourClientManager.getUpdateClient();
		// The peg revision is HEAD while revisionNum is the revision fetched. The path is found as
		// it exists at head and then read at the older revision, so a path moved or deleted since
		// then can fail.
		File workingSpaceFile = new File(workingCopy);
		// 假如設true，表示共用外部引用也就是SubModule在checkout下來後會被係數存在
		updateClient.setIgnoreExternals(false);
		SVNRevision revision = SVNRevision.create(revisionNum);
		return updateClient.doCheckout(repositoryURL, workingSpaceFile,
				SVNRevision.HEAD, revision, true);

	}

	/**
	 * 取得SubVersion這個專案的最新版本
	 * 
	 * @return 最新版本
	 * @throws SVNException
	 */
	public long getLastRevision() throws SVNException {
		return this.repository.getLatestRevision();
	}

	public long getURLRevision() {
		long revision = -1;
		try {
			String url = repositoryURL.getPath();
			String root = repositoryRoot.getPath();
			// Cuts the root's path from the URL's path. URL path "/repos/proj/trunk" with root
			// "/repos" gives "/proj/trunk", whose leading slash makes it a path from the
			// repository root. Revision -1 asks for head, and -1 remains the result when the
			// lookup throws SVNException.
			url = url.substring(url.indexOf(root) + root.length());
			SVNDirEntry entry = repository.info(url, -1);
			revision = entry.getRevision();
		} catch (SVNException e) {
			e.printStackTrace();
		}
		return revision;
	}

	/**
	 * 用來比較目前設定的URL是否以傳入的任一URL開頭
	 * 
	 * @param urls
	 *            : 要比較的URL
	 * @return 是true否false
	 */
	public boolean isEqualRepositoryRoot(String[] urls) {
		boolean result = false;
		String repositoryUrl = repositoryURL.toDecodedString();
		for (String url : urls) {
			// There is no break, so every entry is tested. The result is true if any prefix
			// matches and false for an empty array. The stored URL is compared in decoded form.
			if (repositoryUrl.startsWith(url))
				result = true;
		}
		return result;
	}

	public Date getRevisionDate(long RevisionNum) {
		Date date = null;
		try {
			// Reads the svn:date revision property and parses its text into a Date; an
			// SVNException is printed and null is returned.
			date = SVNDate.parseDate(repository.getRevisionPropertyValue(
					RevisionNum, SVNRevisionProperty.DATE).getString());
		} catch (SVNException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getWorkSpaceRoot() {
		return workingSpaceRoot;
	}
}
