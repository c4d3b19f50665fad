/*
 * Holds the connection settings for a source-control server (server type, credentials, host,
 * repository root, module and access name) plus predicates that classify the server kind and
 * connection style. Commands read these settings during execute, and the command manager fills
 * them from a project's CVS description.
 */
package ntut.csie.jcis.scm.core;

public interface ISCMProperty {
	
	public String getServerType();
	
	
	public String getLoginId();
	
	
	public String getLoginPawd();
	
	
	public String getHost();
	
	
	public String getRepositoryRoot();
	
	
	public String getModuleName();
	
	
	public String getAccessName();
	
	
	public String getConnectionMethod();
	
	public String getURL();
	
	
	public void setServerType(String aServerType);
	
	
	public void setLoginId(String aLoginId);


	public void setLoginPawd(String aLoginPawd);


	public void setHost(String aHost);


	public void setRepositoryRoot(String aRepositoryRoot);


	public void setModuleName(String aModuleName);


	public void setAccessName(String aAccessName);


	public void setConnectionMethod(String aConnectionMethod);

	
	public boolean isHttp();
	
	
	public boolean isSsh();
	
	
	public boolean isPServer();
	
	public boolean isSubModule();
	
	
	public boolean isSVN();

	
	public boolean isCVS();
	
}
