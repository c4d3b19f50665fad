/*
 * Updates an existing CVS working copy located at the local root plus the module name. It opens
 * that checkout as a project and sets the password and port on it. It then sends an update request
 * built from the entries under the project's root entry, and on success rewrites the admin files.
 */
package ntut.csie.jcis.scm.core.internal;

import com.ice.cvsc.CVSArgumentVector;
import com.ice.cvsc.CVSClient;
import com.ice.cvsc.CVSEntry;
import com.ice.cvsc.CVSEntryVector;
import com.ice.cvsc.CVSProject;
import com.ice.cvsc.CVSRequest;
import com.ice.cvsc.CVSResponse;
import com.ice.cvsc.CVSScramble;
import com.ice.tutorial.CVSTestUI;
import com.ice.tutorial.JCVSExample;

import java.io.File;

import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.SCMErrorException;

public class CvsUpdate extends JCVSExample implements ISCMCommand {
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
	
	
	public String getLocalRootDirectory() {	
		return this.m_localRootDirectory;
	}
	
    public String execute () throws SCMErrorException {
		String passWord = m_SCMProperty.getLoginPawd();
		String module = m_SCMProperty.getModuleName();	
		// Unlike the log command, this command finds the working copy by module name, not by
		// access name.
		File wdFile = new File(getLocalRootDirectory() + File.separator + module);
		boolean isPServer = m_SCMProperty.isPServer();
		int cvsPort = 0;
		if(isPServer){
			cvsPort = 2401;
			passWord = CVSScramble.scramblePassword(passWord, 'A');
		} else {
			cvsPort = 22;
		}

		CVSClient client = new CVSClient();
		client.setHostName( m_SCMProperty.getHost() );
		client.setPort( cvsPort );
		
		CVSProject project = new CVSProject( client );
		// Any failure to open the project is reported as a missing local directory, whatever the
		// actual cause.
		try {
			project.openProject( wdFile );
		} catch (Exception e) {
			e.printStackTrace();
			throw new SCMErrorException( "Local localDirectory is not exist!" );
		}
		
		
		
		project.setPassword( passWord );
		project.setConnectionPort( cvsPort );
		
		CVSRequest request = new CVSRequest();
		
		
		String updateCommand = "update:a:EAUFP:deou:";
		
		if( ! request.parseControlString( updateCommand ) ) {
			String aErrMsg = "Could not parse command specification '" + updateCommand + "'";
			System.err.println( aErrMsg );
			throw new SCMErrorException(aErrMsg);
		}
		
		
		// The entries gathered from the root entry are what the request sends to the server for
		// updating.
		CVSEntry rootEntry = project.getRootEntry();
		CVSEntryVector entries = new CVSEntryVector();
		addProjectEntries( entries, rootEntry );
		request.setEntries( entries );
		
		CVSArgumentVector vect = new CVSArgumentVector();
		
		request.setArguments( vect );
		
		
		request.traceRequest = true;
		request.traceResponse = true;
		request.traceTCPData = true;
		request.traceProcessing = true;
		
		CVSTestUI ui = new CVSTestUI();
		request.setUserInterface( ui );
		
		request.setEntries( entries );
		
		CVSResponse response = new CVSResponse();
		boolean reqOk = project.performCVSRequest( request, response );
		// Only the request's success is checked, with no separate response processing as in the
		// log command, and the admin files are written only on success.
		if( reqOk ) {
			System.out.println("SUCCESS.");
			project.writeAdminFiles();
		} else {
			String aErrMsg = "FAILED to process cvs request.";
			System.err.println( aErrMsg );
			throw new SCMErrorException(aErrMsg);
		}	
		
		// Returns an empty string, so callers receive no update details.
		return "";
    }
}
