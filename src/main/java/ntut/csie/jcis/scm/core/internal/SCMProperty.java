/*
 * Holds the settings for one source-control connection as plain string fields, and derives from
 * them the protocol and server-type tests and a full repository URL. Every field starts as an
 * empty string, so the tests and getURL work before any setter runs. A setter given null makes the
 * matching equals or indexOf call throw NullPointerException.
 */
package ntut.csie.jcis.scm.core.internal;

import ntut.csie.jcis.scm.core.ISCMProperty;

public class SCMProperty implements ISCMProperty {
	private String m_loginId = "";
	private String m_loginPawd = "";
	private String m_host = "";
	private String m_repositoryRoot = "";
	private String m_moduleName = "";
	private String m_accessName = "";
	private String m_connectionMethod = "";
	private String m_serverType = "";

	@Override
	public String getServerType() {
		return m_serverType;
	}

	@Override
	public void setServerType(String aServerType) {
		this.m_serverType = aServerType;
	}

	@Override
	public String getLoginId() {
		return m_loginId;
	}

	@Override
	public String getLoginPawd() {
		return m_loginPawd;
	}

	@Override
	public String getHost() {
		return m_host;
	}

	@Override
	public String getRepositoryRoot() {
		return m_repositoryRoot;
	}

	@Override
	public String getModuleName() {
		return m_moduleName;
	}

	@Override
	public String getAccessName() {
		return m_accessName;
	}

	@Override
	public String getConnectionMethod() {
		return m_connectionMethod;
	}

	@Override
	public void setLoginId(String aLoginId) {
		m_loginId = aLoginId;
	}

	@Override
	public void setLoginPawd(String aLoginPawd) {
		this.m_loginPawd = aLoginPawd;
	}

	@Override
	public void setHost(String aHost) {
		m_host = aHost;
	}

	@Override
	public void setRepositoryRoot(String aRepositoryRoot) {
		this.m_repositoryRoot = aRepositoryRoot;
	}

	@Override
	/* module name可以為子目錄 ex: base64/codecs */
	public void setModuleName(String aModuleName) {
		this.m_moduleName = aModuleName;
	}

	@Override
	public void setAccessName(String aAccessName) {
		this.m_accessName = aAccessName;
	}

	@Override
	public void setConnectionMethod(String aConnectionMethod) {
		this.m_connectionMethod = aConnectionMethod;
	}

	@Override
	public boolean isPServer() {
		// The match is exact and case-sensitive, so "PSERVER" or "http " gives false.
		if (getConnectionMethod().equals("pserver"))
			return true;

		return false;
	}

	@Override
	public boolean isHttp() {
		if (getConnectionMethod().equals("http"))
			return true;

		return false;
	}

	@Override
	public boolean isSsh() {
		// Both the plain svnserve scheme and its tunnelled form count here; "https" matches
		// neither this test nor isHttp.
		if (getConnectionMethod().equals("svn")
				|| getConnectionMethod().equals("svn+ssh"))
			return true;

		return false;
	}

	@Override
	public boolean isSVN() {
		// The server type must be exactly "SVN" or "CVS" in upper case for these two tests to
		// succeed.
		if (getServerType().equals("SVN"))
			return true;

		return false;
	}

	@Override
	public boolean isCVS() {
		if (getServerType().equals("CVS"))
			return true;

		return false;
	}

	/**
	 * return true if module name contain "/"
	 */
	@Override
	public boolean isSubModule() {
		// A slash anywhere counts, so "base64/codecs" and also "base64/" give true. SvnCheckout
		// uses this to add an access-name directory level and to run its post-checkout copy.
		if (getModuleName().indexOf("/") != -1)
			return true;

		return false;
	}

	@Override
	public String getURL() {
		String url = m_connectionMethod + "://" + m_host + m_repositoryRoot
				+ "/" + m_moduleName;
		return url;
	}
}
