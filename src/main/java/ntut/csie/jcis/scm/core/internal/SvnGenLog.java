/*
 * Writes an SVN history as XML into svnlog.txt inside the access-name directory under the local
 * root. execute(String) logs a repository URL, and execute() logs the working copy in that
 * directory. Both start with init, which reads credentials from the property and rebuilds the
 * client manager, disposing any earlier one. setProperty and setLocalRootDirectory must therefore
 * be called first.
 */
package ntut.csie.jcis.scm.core.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.core.wc.xml.SVNXMLLogHandler;
import org.tmatesoft.svn.core.wc.xml.SVNXMLSerializer;

/**
 * 將 SVN log 以 XML 格式寫入 svnlog.txt
 */
public class SvnGenLog implements ISCMCommand {
	private ISCMProperty m_SCMProperty = null;
	private String m_localRootDirectory = "";
	private String m_SvnLogFile;
	private SVNClientManager ourClientManager;

	public SvnGenLog() {

	}

	@Override
	public void setProperty(ISCMProperty aSCMProperty) {
		m_SCMProperty = aSCMProperty;
	}

	@Override
	public ISCMProperty getProperty() {
		return m_SCMProperty;
	}

	@Override
	public void setLocalRootDirectory(String aPath) {
		m_localRootDirectory = aPath;
	}

	@Override
	public String getLocalRootDirectory() {
		return m_localRootDirectory;
	}

	public static final String SVN_LOG_FILE = "svnlog.txt";

	public void init() {
		userName = m_SCMProperty.getLoginId();
		passWord = m_SCMProperty.getLoginPawd();

		// Root "/work" with access name "proj" gives "/work/proj/svnlog.txt". FileOutputStream
		// does not create parent directories, so that directory must already exist.
		m_SvnLogFile = getLocalRootDirectory() + File.separator
				+ m_SCMProperty.getAccessName()
				+ File.separator + SVN_LOG_FILE;

		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();

		if (ourClientManager != null) {
			ourClientManager.dispose();
		}
		DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
		ourClientManager = SVNClientManager.newInstance(options, userName,
				passWord);
	}

	private String userName;
	private String passWord;

	public String execute(String rootpath) throws SCMErrorException {
		init();

		File logfile = new File(m_SvnLogFile);
		try (OutputStreamWriter writer = new OutputStreamWriter(
				new FileOutputStream(logfile), "UTF-8")) {
			SVNXMLLogHandler handler = new SVNXMLLogHandler(
					new SVNXMLSerializer(writer));
			handler.startDocument();
			// parseURIDecoded takes the URL with plain, unencoded characters; a malformed URL ends
			// up in the catch below.
			SVNURL url = SVNURL.parseURIDecoded(rootpath);
			// 抓取整個log
			// stopOnCopy 基於URL，如選true後面的log就沒有了
			// discoverPath 基於URL，應該是只抓取這個URL路徑
			ourClientManager.getLogClient().doLog(url, null,
					SVNRevision.UNDEFINED, SVNRevision.UNDEFINED,
					SVNRevision.UNDEFINED, false, true, 0, handler);
			handler.endDocument();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a bad URL to an unwritable file or a server error, becomes
			// SCMErrorException with the cause kept.
			throw new SCMErrorException(e.getMessage(), e);
		}
		// Success returns null here, while execute() returns an empty string.
		return null;
	}

	@Override
	public String execute() throws SCMErrorException {
		init();
		
		// History is read from the local working copy at "<root>/<access>", so that directory must
		// hold a checkout, and the log file is written into it as well.
		File moduleFile = new File(getLocalRootDirectory() + File.separator
				+ m_SCMProperty.getAccessName());

		File logfile = new File(m_SvnLogFile);
		try (OutputStreamWriter writer = new OutputStreamWriter(
				new FileOutputStream(logfile), "UTF-8")) {
			SVNXMLLogHandler handler = new SVNXMLLogHandler(
					new SVNXMLSerializer(writer));
			handler.startDocument();
			// Stops at copies (true), includes changed paths (true) and sets no entry limit (0);
			// execute(String) instead follows copies and omits changed paths.
			ourClientManager.getLogClient().doLog(
					new File[] { moduleFile },
					SVNRevision.UNDEFINED,
					SVNRevision.UNDEFINED,
					true, true, 0, handler);
			handler.endDocument();
			writer.close();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			throw new SCMErrorException("Local localDirectory is not exist!");
		} catch (SVNException e) {
			e.printStackTrace();
			throw new SCMErrorException("Svn Log Client Error");
		}
	}
}
