/*
 * Runs a CVS log over an existing working copy and returns the server's displayed output as text.
 * It opens the checked-out project at the local root plus the access name and gathers entries
 * under the project's root entry through the inherited example helper. It then sends the request
 * through the project and processes the response before reading its display results. setProperty
 * and a local root must both be set before execute.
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

public class CvsGenLog extends JCVSExample implements ISCMCommand {
    private ISCMProperty m_SCMProperty = null;
	private String m_localRootDirectory = "";
	/**
	 * Holds the output of the latest execute call.
	 */
	private String m_content = "";
	
	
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

	@Override
    public String execute() throws SCMErrorException {
	    String passWord = m_SCMProperty.getLoginPawd();
	    String argumentStr = "";	
	    
	    CVSArgumentVector arguments = CVSArgumentVector.parseArgumentString( argumentStr );
	    
	    System.out.println(getLocalRootDirectory() + File.separator + m_SCMProperty.getModuleName());
	    System.out.println(getLocalRootDirectory() + File.separator + m_SCMProperty.getAccessName());

		// Pserver uses port 2401 with a scrambled password; any other method uses port 22 with the
		// password as given.
		boolean isPServer = m_SCMProperty.isPServer();
		int cvsPort = 0;
		if(isPServer){
			cvsPort = 2401;
			passWord = CVSScramble.scramblePassword(passWord, 'A');
		} else {
			cvsPort = 22;
		}

	    // The working copy must already exist here; a failed open is turned into an
	    // SCMErrorException.
	    File wdFile = new File(this.getLocalRootDirectory() + File.separator + this.m_SCMProperty.getAccessName() );
	    CVSClient client = new CVSClient();
	    
	    CVSProject project = new CVSProject( client );
	    try {
	    	project.openProject( wdFile );
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw new SCMErrorException( "Local localDirectory is not exist!" );
	    }
	    
	    
	    
	    project.setPassword( passWord );
	    project.setConnectionPort( cvsPort );
	    
	    CVSRequest request = new CVSRequest();
	    
	    String logCommand = ":log:p:EA:di:";
	    
	    if( ! request.parseControlString( logCommand ) ) {
		String aErrMsg = "Could not parse command specification '" + logCommand + "'";
		System.err.println( aErrMsg );
		throw new SCMErrorException(aErrMsg);
	    }
	    
	    request.setArguments( arguments );
	    
	    
	    // The root entry of the opened working copy is the starting point for the entries the log
	    // request carries.
	    CVSEntry rootEntry = project.getRootEntry();
	    System.err.println( "ROOT: " + rootEntry );
	    CVSEntryVector entries = new CVSEntryVector();
	    super.addProjectEntries( entries, rootEntry );
	    request.setEntries( entries );
	    request.traceRequest = true;
	    request.traceResponse = true;
	    request.traceTCPData = true;
	    request.traceProcessing = true;

	    CVSTestUI ui = new CVSTestUI();
	    request.setUserInterface( ui );

	    CVSResponse response = new CVSResponse();
	    // Sending the request and processing the response are checked separately, so each failure
	    // gets its own message.
	    boolean reqOk = project.performCVSRequest( request, response );
	    if( reqOk ) {
			boolean respOk = project.processCVSResponse( request, response );
			if( !respOk ) {
			    String aErrMsg = "FAILED to process cvs response.";
			    System.err.println( aErrMsg );
			    throw new SCMErrorException(aErrMsg);
			}
	    } else {
			String aErrMsg = "FAILED to process cvs request.";
			System.err.println( aErrMsg );
			throw new SCMErrorException(aErrMsg);
	    }

	    
		m_content = response.getDisplayResults();
		// A failed connection can still produce display output, so the text is scanned for the
		// library's failure phrase and reported as a socket failure.
		if(m_content.indexOf("The CVS Request failed") != -1){
			throw new SCMErrorException("Failed to open socket to connect to cvs server");
		}
		

		return m_content;
	}
}
