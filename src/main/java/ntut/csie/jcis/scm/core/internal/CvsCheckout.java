/*
 * Checks a CVS module out into a local directory. It builds a connection client, a project and a
 * checkout request from the stored properties, sends the request, and then writes the CVS admin
 * files. setProperty must be called before execute, because execute reads every connection value
 * from the property without a null check. For submodules, the local root is extended with the
 * access name, and after the checkout the nested module tree is moved up into that root.
 */
package ntut.csie.jcis.scm.core.internal;

import com.ice.cvsc.CVSArgumentVector;
import com.ice.cvsc.CVSCUtilities;
import com.ice.cvsc.CVSClient;
import com.ice.cvsc.CVSEntryVector;
import com.ice.cvsc.CVSProject;
import com.ice.cvsc.CVSProjectDef;
import com.ice.cvsc.CVSRequest;
import com.ice.cvsc.CVSResponse;
import com.ice.cvsc.CVSScramble;
import com.ice.tutorial.CVSTestUI;

import java.io.File;

import ntut.csie.jcis.core.util.FileUtil;
import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

public class CvsCheckout implements ISCMCommand {
	private ISCMProperty m_SCMProperty = null;
	private String m_localRootDirectory = "";
	
	
	public void setProperty(ISCMProperty aSCMProperty) {
		this.m_SCMProperty = aSCMProperty;
	}
	
	
	public ISCMProperty getProperty(){
		return m_SCMProperty;
	}

	
	public void setLocalRootDirectory(String aPath) {
		this.m_localRootDirectory = aPath;
	}

	
	/**
	 * Returns the stored root unchanged when no property is set or the property is not a
	 * submodule; otherwise it appends the access name. For example, root /tmp/ws with access name
	 * proj gives /tmp/ws/proj, and both the checkout and postProcess use that extended path.
	 */
	public String getLocalRootDirectory() {
		if(m_SCMProperty != null){
			if(m_SCMProperty.isSubModule()){
				return m_localRootDirectory + File.separator + m_SCMProperty.getAccessName();
			}
		}
		return this.m_localRootDirectory;
	}

	
	public String execute() throws SCMErrorException {
		boolean listingModules = false;
		String userName = this.m_SCMProperty.getLoginId();
		String passWord = this.m_SCMProperty.getLoginPawd();
		String hostName = this.m_SCMProperty.getHost();
		String module = this.m_SCMProperty.getModuleName();
		String rootDirectory = this.m_SCMProperty.getRepositoryRoot();
		String argumentStr = "";	
		int connMethod = 0;
		int cvsPort = 0;
		boolean isPServer = this.m_SCMProperty.isPServer();
		if(isPServer){
			// pserver connection on its default port, password is sent scrambled
			connMethod = 1;
			cvsPort = 2401;
			passWord = CVSScramble.scramblePassword(passWord, 'A');
		} else {
			// ssh connection on its default port
			connMethod = 3;
			cvsPort = 22;
		}
		// Strips any trailing separator before the path is used to create the directory and
		// configure the project and request.
		String localDirectory = CVSCUtilities.stripFinalSeparator(getLocalRootDirectory());
		
		CVSArgumentVector arguments = CVSArgumentVector.parseArgumentString(argumentStr);
		
		File localRootDir = new File( localDirectory );
		// The directory is created up front, so a failure to create it aborts the checkout before
		// any connection is made.
		if( !localRootDir.exists() && !listingModules ){
			if( !localRootDir.mkdirs() ){
				String aErrMsg = "Could not create local directory '" + localRootDir.getPath() + "'";
				System.err.println( aErrMsg );
				throw new SCMErrorException(aErrMsg);
			}
		}

		CVSRequest request = new CVSRequest();
		String checkOutCommand = ":co:N:ANP:deou:";
		if( ! request.parseControlString( checkOutCommand ) ){
			String aErrMsg = "Could not parse command specification '" + checkOutCommand + "'";
			System.err.println( aErrMsg );
			throw new SCMErrorException(aErrMsg);
		}
		
		CVSEntryVector entries = new CVSEntryVector();
		
		if( !listingModules ){
			// The module name is the only checkout argument, because the parsed argument string is
			// empty.
			arguments.appendArgument( module );
		}
		
		
		CVSClient client = new CVSClient();
		client.setHostName(hostName);
		client.setPort(cvsPort);
		
		// The project holds the connection definition and is later set as the request's response
		// handler, so it also writes the admin files afterwards.
		CVSProject project = new CVSProject( client );
		CVSProjectDef projectDef = new CVSProjectDef(connMethod, isPServer, false, hostName, userName, rootDirectory,
                module );
        project.setProjectDef( projectDef );
        project.setUserName( userName );
        project.setTempDirectory(getLocalRootDirectory());
        project.setRepository( module );
        project.setRootDirectory( rootDirectory );
        project.setLocalRootDirectory( localDirectory );
        project.setPServer( isPServer );
        project.setConnectionPort( cvsPort );
        project.setConnectionMethod( connMethod );
        project.setServerCommand( "cvs server" );
        project.setAllowsGzipFileMode( false );
        project.setGzipStreamLevel( 0 );
        
        project.establishRootEntry( rootDirectory );
        // For pserver connections the password is already scrambled at this point, and the request
        // copies it from the project below.
        project.setPassword( passWord );

        request.setPServer( isPServer );
        request.setUserName( userName );
        request.setPassword( project.getPassword() );
        request.setConnectionMethod( connMethod );
        request.setServerCommand( project.getServerCommand() );
        request.setRshProcess( project.getRshProcess() );
        request.setPort( cvsPort );
        request.setHostName( client.getHostName() );
        request.setRepository( module );
        request.setRootDirectory( rootDirectory );
        request.setRootRepository( rootDirectory );
        request.setLocalDirectory( localRootDir.getPath() );
        request.setSetVariables( project.getSetVariables() );

        request.responseHandler = project;

        request.traceRequest = true;
        request.traceResponse = true;
        request.traceTCPData = true;
        request.traceProcessing = true;
        
        request.allowGzipFileMode = project.allowsGzipFileMode();
        request.setGzipStreamLevel( project.getGzipStreamLevel() );
        
        request.setEntries(entries);

        request.appendArguments( arguments );

        CVSTestUI ui = new CVSTestUI();
        request.setUserInterface(ui);
        
        
	        
        CVSResponse reply = new CVSResponse();
        CVSResponse result = client.processCVSRequest( request, reply );
        // Only an ERROR status is treated as a failure; any other status goes on to write the
        // admin files and post-process.
        if( result.getStatus() == CVSResponse.ERROR ){
        	throw new SCMErrorException("Connection fail!");
        }
		
        project.writeAdminFiles();
        postProcess();
		
		// Returns an empty string on success, and the manager hands it back as the checkout
		// result.
		return "";
	}
	
	
	/**
	 * For submodules, copies the checked-out nested tree up into the local root and then deletes
	 * its top-level folder. For example, root /tmp/ws/proj with module a/b copies /tmp/ws/proj/a/b
	 * into /tmp/ws/proj and deletes /tmp/ws/proj/a. The module name must contain a '/', or
	 * substring throws an index exception.
	 */
	private void postProcess(){
		String theModule = m_SCMProperty.getModuleName();

		if(m_SCMProperty.isSubModule()){
			FileUtil.copyFolder(getLocalRootDirectory()+File.separator+theModule,
								getLocalRootDirectory());
			FileUtil.delete(getLocalRootDirectory() + File.separator + 
							theModule.substring(0, theModule.indexOf("/")));
		}
	}
}
