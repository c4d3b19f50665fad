/*
 * Coordinates CVS checkout and update for workspace projects through one shared instance that owns
 * a temporary folder. A checkout builds connection properties from the project description and
 * checks out into the temporary folder. It then copies the project's metadata into that copy,
 * deletes the project folder, and moves the fresh copy into its place. The temporary copy is
 * removed afterwards whether the checkout succeeds or fails. Update delegates to that checkout,
 * except for SVN servers, which get a direct command.
 */
package ntut.csie.jcis.scm.core.internal;

import agile.exception.RL;
import agile.exception.Robustness;

import java.io.File;

import ntut.csie.jcis.core.util.FileUtil;
import ntut.csie.jcis.core.util.FileUtilException;
import ntut.csie.jcis.project.core.ICVS;
import ntut.csie.jcis.project.core.IProjectDescription;
import ntut.csie.jcis.resource.core.IProject;
import ntut.csie.jcis.resource.core.IWorkspaceRoot;
import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CvsCmdManager {
    private static Log       log         = LogFactory.getLog( CvsCmdManager.class );
	private static CvsCmdManager m_manager = null;
	private String m_tempFolder=  "/";
	
	private CvsCmdManager(String temp_folder){
		m_tempFolder = temp_folder;
		FileUtil.createFolder(m_tempFolder);
	}
	
	/**
	 * The first call creates the instance and its temporary folder; later calls return that same
	 * instance and ignore their argument.
	 */
	public static CvsCmdManager getInstance(String temp_folder){
		if(m_manager == null){
			m_manager = new CvsCmdManager(temp_folder);
		}
		return m_manager;
	}
	
	@Robustness( {
        @RL( level = 1, exception = SCMErrorException.class ),
    })
	public String doCheckout(IWorkspaceRoot aWorkspaceRoot, 
								IProject aProject)throws SCMErrorException{
        IProjectDescription desc=aProject.getProjectDesc();
		ISCMProperty theProperty = new SCMProperty();
		String projectName = aProject.getName();
		theProperty.setAccessName(projectName);
		String rootPath = aWorkspaceRoot.getFullPath().toString()+File.separator+
							theProperty.getAccessName();
		
		
		IProject project = aWorkspaceRoot.getProject(projectName);		
		try{
			
			// The checkout lands under the temporary folder, so the live project is untouched if
			// the checkout throws.
			String _version=this.checkout(desc);
			// Metadata must be copied before the project folder is deleted; otherwise it would be
			// lost when the new copy replaces that folder.
			copyMetadata(project);
			FileUtil.delete(project.getFullPath().toString());
			renameFolder(
					m_tempFolder+"/"+projectName
					, 
					project.getFullPath().toString());
            return _version;
		} catch(SCMErrorException se){
			// Rethrows with the message only, so the original cause is not kept.
			throw new SCMErrorException(se.getMessage());
		} finally {
			// Runs on both success and failure, so no temporary copy is left behind.
			removeBackupProject(projectName);
		}
	}
	
	private void copyMetadata(IProject project){
		String source = project.getConfigPath("").toString();
		// The metadata goes into a _metadata folder inside the temporary copy, which later becomes
		// the project folder.
		String dest = m_tempFolder+"/"+project.getName()+"/"+"_metadata" ;
		FileUtil.copyFolder(source, dest);
	}
	
	private void removeBackupProject(String projectName){
		String dest = m_tempFolder+"/"+projectName;
		FileUtil.delete(dest);
	}
	// first tries a plain rename, then falls back to copy and delete
	@Robustness( {
        @RL( level = 3, exception = RuntimeException.class ),
    })
    private void renameFolder(String src, String dest){
    	// Attempt 0 tries a rename. If that throws, attempt becomes 1 and the next pass creates
    	// dest, copies src into it and deletes src. If that also throws, attempt reaches 2 and a
    	// RuntimeException wrapping the file error is thrown.
    	int attempt = 0;
    	int maxAttempt = 2;
    	boolean retry = true;
		do{
			try{
				if(attempt == 0){
					FileUtil.renameFolder(src, dest);
				}else if(attempt ==1){
					FileUtil.createFolder(dest);
					FileUtil.copyFolder(src, dest);
					FileUtil.delete(src);
				}
				retry = false;
			}catch(FileUtilException e){
				attempt ++;
				retry  = true;
				if(attempt >=maxAttempt){
				throw new RuntimeException(e);
				}
			}
		}while(attempt <= maxAttempt && retry);
    }
	
	
	/**
	 * Maps the project's CVS settings onto a fresh property object, lets the factory choose the
	 * command type, and checks out into the temporary folder.
	 */
	private String checkout(IProjectDescription aProjectDesc) throws SCMErrorException{
		ICVS theCVS = aProjectDesc.getCVS();
		
		ISCMProperty theProperty = new SCMProperty();
		theProperty.setServerType( theCVS.getServerType() );
		theProperty.setLoginId( theCVS.getUserID() );
		theProperty.setLoginPawd( theCVS.getPassword() );
		theProperty.setHost( theCVS.getHost() );
		theProperty.setRepositoryRoot( theCVS.getRepositoryPath() );
		theProperty.setModuleName( theCVS.getModuleName() );
		theProperty.setAccessName( aProjectDesc.getName() );
		theProperty.setConnectionMethod( theCVS.getConnectionType() );
		
		ISCMCommand theVCS = SCMCommandFactory.createCheckoutCommand( theProperty );
		theVCS.setProperty( theProperty );
		theVCS.setLocalRootDirectory( m_tempFolder );
		try {
			return theVCS.execute();			
		} catch(SCMErrorException se ) {
			// Wraps the failure in a new exception that keeps the original as its cause.
			throw new SCMErrorException(se.getMessage(), se);
		} 
	}
	
	
    public String doUpdate(IWorkspaceRoot aWorkspaceRoot, IProject aProject) throws SCMErrorException {
		IProjectDescription theProjectDesc = aProject.getProjectDesc();
		ICVS theCVS = theProjectDesc.getCVS();
		
		ISCMProperty theProperty = new SCMProperty();
		theProperty.setServerType( theCVS.getServerType() );
		theProperty.setLoginId( theCVS.getUserID() );
		theProperty.setLoginPawd( theCVS.getPassword() );
		theProperty.setHost( theCVS.getHost() );
		theProperty.setRepositoryRoot( theCVS.getRepositoryPath() );
		theProperty.setModuleName( theCVS.getModuleName() );
		theProperty.setAccessName( aProject.getName());
		theProperty.setConnectionMethod( theCVS.getConnectionType() );

		// A submodule is first checked out in full, and the server type is still examined below.
		if(theProperty.isSubModule()){
			System.out.println("Update 中 isSubModule成立");
			doCheckout(aWorkspaceRoot, aProject);			
		}
		
		ISCMCommand theCvs = null;
		// Only SVN falls through to run a command against the workspace root; CVS and unknown
		// types return a full checkout instead.
		if( theProperty.isSVN() ){
			System.out.println("SCM Server is SVN");
			theCvs = new SvnCheckout();
		} else if ( theProperty.isCVS() ){
			System.out.println("SCM Server is CVS");
			return doCheckout(aWorkspaceRoot, aProject);			
		} else {
			System.out.println("SCM Server is UnKnow");
			return doCheckout(aWorkspaceRoot, aProject);
		}
		theCvs.setProperty( theProperty );
		theCvs.setLocalRootDirectory( aWorkspaceRoot.getFullPath().toString() );
		System.out.println("執行update");
		return theCvs.execute();
	}		

}
