/*
 * Source-control operation contract: give it connection properties and a local directory, then
 * call execute.
 */
package ntut.csie.jcis.scm.core;

public interface ISCMCommand {

	public void setProperty(ISCMProperty aSCMProperty);
	
	public ISCMProperty getProperty();
	
	public void setLocalRootDirectory(String aPath);
	
	
	public String getLocalRootDirectory();
	
	
	public String execute() throws SCMErrorException;
}
