package ntut.csie.jcis.project.core;

/**
 * 專案的版本控制設定 (由 CI server 的 workspace 提供)
 */
public interface ICVS {

	/**
	 * The tests set "SVN" or "CVS" here.
	 */
	public String getServerType();

	public String getUserID();

	public String getPassword();

	public String getHost();

	public String getRepositoryPath();

	public String getModuleName();

	/**
	 * The tests set "svn", "pserver", "ftp" or "svn+ssh" here.
	 */
	public String getConnectionType();
}
