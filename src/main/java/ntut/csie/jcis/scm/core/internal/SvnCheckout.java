/*
 * Runs an SVN checkout from the settings in an ISCMProperty. It builds the repository URL from the
 * connection method, host, repository root and module, then checks out into the access-name
 * directory under the local root. setProperty and setLocalRootDirectory must be called before
 * execute, while setVersion, setDate and byDate choose the revision, with date mode taking
 * priority. For a module path with a slash, postProcess then lifts the nested module content up
 * into the local root directory. The client manager and event handler are static, so each execute
 * replaces them for every instance.
 */
package ntut.csie.jcis.scm.core.internal;

import com.ice.cvsc.CVSCUtilities;

import java.io.File;
import java.util.Date;

import ntut.csie.jcis.core.util.FileUtil;
import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SvnCheckout implements ISCMCommand {
	/**
	 * Every URL or checkout failure reports this same text; the underlying exception goes only to
	 * the log.
	 */
	String checkOutError = "\nThe project can't checkout, please check project's svn url path, or check svn server.";
	private static Log log = LogFactory.getLog(SvnCheckout.class);

	/**
	 * 0 means the revision argument of checkout is used, which execute passes as HEAD.
	 */
	private long Version = 0;
	private boolean CheckOutByDate = false;
	private Date date = null;

	private ISCMProperty m_SCMProperty = null;
	private String m_localRootDirectory = "";

	// For the SVN Plugin

	private static ISVNEventHandler myUpdateEventHandler;
	private static SVNClientManager ourClientManager;

	@Override
	public void setProperty(ISCMProperty aSCMProperty) {
		m_SCMProperty = aSCMProperty;
	}

	public void setVersion(long version) {
		this.Version = version;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void byDate(boolean bool) {
		this.CheckOutByDate = bool;

	}

	@Override
	public ISCMProperty getProperty() {
		return m_SCMProperty;
	}

	@Override
	public void setLocalRootDirectory(String aPath) {
		m_localRootDirectory = aPath;
	}

	/**
	 * 如果是 Submodule，會在原先的路徑下另加一層 access name
	 */
	@Override
	public String getLocalRootDirectory() {
		// For a submodule with root "/work" and access name "proj", this returns "/work/proj";
		// otherwise the root is returned unchanged.
		if (m_SCMProperty != null && m_SCMProperty.isSubModule()) {
			return m_localRootDirectory + File.separator
					+ m_SCMProperty.getAccessName();
		} else {
			return m_localRootDirectory;
		}
	}

	/**
	 * 從SVN Server端，將整個project檔案checkout下來(已加上SVN Plugin)
	 * 
	 * @return checkout 後的版本
	 * @throws SCMErrorException
	 */
	@Override
	public String execute() throws SCMErrorException {
		boolean listingModules = false;

		String _version = "0";
		String localDirectory = CVSCUtilities
				.stripFinalSeparator(this.getLocalRootDirectory());
		String userName = "", passWord = "", hostName = "", repository = "", module = "", projectName = "";

		userName = m_SCMProperty.getLoginId();
		passWord = m_SCMProperty.getLoginPawd();
		hostName = m_SCMProperty.getHost();
		repository = m_SCMProperty.getRepositoryRoot();
		module = m_SCMProperty.getModuleName();
		projectName = m_SCMProperty.getAccessName();

		// 根據 protocol 來組 repositoryURL
		SVNURL url = null;

		// For the SVN Plugin
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();

		if (m_SCMProperty.isHttp()) {
			// 如果是 Server 用 dav (used by Apache)
			hostName = "http://" + hostName + repository;
		} else if (m_SCMProperty.isSsh()) {
			// 如果是 Server 用 svnserve (default setting)
			hostName = m_SCMProperty.getConnectionMethod() + "://" + hostName
					+ repository;

		}
		// 組成完整的網址
		SVNURL repositoryURL = null;
		try {
			repositoryURL = SVNURL.parseURIEncoded(hostName);
		} catch (SVNException e) {
			log.error(e);
			if (repositoryURL == null) {
				throw new SCMErrorException(checkOutError);
			}
			throw new SCMErrorException(checkOutError);
		}
		try {
			// With false, the module is taken as unencoded text and may contain slashes:
			// "base64/codecs" yields ".../repos/base64/codecs".
			url = repositoryURL.appendPath(module, false);
		} catch (SVNException e) {
			log.error(e);
			if (repositoryURL == null) {
				throw new SCMErrorException(checkOutError);
			}
			throw new SCMErrorException(checkOutError);
		}
		myUpdateEventHandler = new UpdateEventHandler();

		DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
		ourClientManager = SVNClientManager.newInstance(options, userName,
				passWord);
		// The handler is set on the update client of the new static manager, and checkout() reads
		// that same manager.
		ourClientManager.getUpdateClient().setEventHandler(myUpdateEventHandler);

		/* 指定CheckOut到本地的目錄路徑 */
		File localRootDir = new File(localDirectory + File.separator
				+ projectName);

		// listingModules is always false here, so only existence is tested. A failure to create
		// the directory aborts before the checkout is attempted.
		if (!localRootDir.exists() && !listingModules) {
			if (!localRootDir.mkdirs()) {
				String aErrMsg = "Can't create local director '"
						+ localRootDir.getPath() + "'";
				System.err.println(aErrMsg);
				throw new SCMErrorException(aErrMsg);
			}
		}

		// For the SVN Plugin
		System.out.println("Checking out a working copy from '" + url + "'...");
		try {
			long _version_long = checkout(url, SVNRevision.HEAD, localRootDir,
					true);
			_version = String.valueOf(_version_long);
		} catch (SVNException svne) {
			error("error while checking out a working copy for the location '"
					+ url + "'", svne);
			throw new SCMErrorException(checkOutError);
		}

		postProcess();

		return _version;
	}

	private long checkout(SVNURL url, SVNRevision revision, File destPath,
			boolean isRecursive) throws SVNException {
		// Externals are fetched along with the main tree because ignoring them is switched off.
		SVNUpdateClient updateClient = ourClientManager.getUpdateClient();
		updateClient.setIgnoreExternals(false);
		try {
			// The date branch is checked first and uses the current time when no date was set.
			// Otherwise a nonzero Version wins, and only then the revision argument. For example,
			// Version 42 with byDate(false) checks out r42, while byDate(true) ignores Version.
			// Each call uses the same value for the peg and fetched revisions.
			if (CheckOutByDate) {
				System.out.println("Check out By Date");
				if (date == null) {
					return updateClient.doCheckout(url, destPath,
							SVNRevision.create(new Date()),
							SVNRevision.create(new Date()), isRecursive);
				}
				return updateClient.doCheckout(url, destPath,
						SVNRevision.create(date), SVNRevision.create(date),
						isRecursive);

			} else {
				if (Version == 0)
					return updateClient.doCheckout(url, destPath, revision,
							revision, isRecursive);
				else
					return updateClient.doCheckout(url, destPath,
							SVNRevision.create(Version),
							SVNRevision.create(Version), isRecursive);
			}
		} catch (SVNException svne) {
			log.error(svne);
			throw svne;
		}
	}

	private static void error(final String message, final Exception e) {
		log.error(e);
	}

	private void postProcess() {
		String theModule = m_SCMProperty.getModuleName();

		// For module "base64/codecs", the contents of "<dir>/base64/codecs" are copied into
		// "<dir>", then "<dir>/base64", the module's first segment, is deleted. The copy must run
		// first, because the deletion removes the copy source.
		if (m_SCMProperty.isSubModule()) {
			System.out.println("SVNCheckout::postProcess will copy");
			System.out.println("From:" + (this.getLocalRootDirectory())
					+ File.separator + theModule);
			// copy 子目錄的檔案
			FileUtil.copyFolder(this.getLocalRootDirectory() + File.separator
					+ theModule, this.getLocalRootDirectory());
			System.out.println("SVNCheckout::postProcess will delete\n");
			// 刪除 module 路徑最上層的子目錄資料夾
			FileUtil.delete(this.getLocalRootDirectory() + File.separator
					+ theModule.substring(0, theModule.indexOf("/")));
		}
	}

}
