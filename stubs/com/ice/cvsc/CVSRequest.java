/*
 * Stand-in for jCVS's com.ice.cvsc.CVSRequest (jCVS is served by no
 * registry): one cvs command with its arguments and connection settings,
 * which CVSClient hands to Debian's cvs client.
 */
package com.ice.cvsc;

import java.util.Hashtable;

public class CVSRequest {
	public CVSProject responseHandler;
	public boolean traceRequest;
	public boolean traceResponse;
	public boolean traceTCPData;
	public boolean traceProcessing;
	public boolean allowGzipFileMode;

	String command;
	boolean pServer;
	String userName;
	String password;
	int connectionMethod;
	String serverCommand;
	String rshProcess;
	int port;
	String hostName;
	String repository;
	String rootDirectory;
	String rootRepository;
	String localDirectory;
	Hashtable<String, String> setVariables;
	int gzipStreamLevel;
	CVSEntryVector entries;
	CVSArgumentVector arguments = new CVSArgumentVector();
	CVSUserInterface ui;

	/**
	 * Reads a command specification such as ":co:N:ANP:deou:"; its first
	 * field is the cvs command.
	 */
	public boolean parseControlString(String spec) {
		String fields = spec.startsWith(":") ? spec.substring(1) : spec;
		// Only the first field is used here; jCVS also reads the later fields, such as which
		// entries to send and how to handle the response, and this stub ignores them.
		command = fields.split(":")[0];
		return command.length() > 0;
	}

	public void setPServer(boolean pServer) {
		this.pServer = pServer;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConnectionMethod(int connectionMethod) {
		this.connectionMethod = connectionMethod;
	}

	public void setServerCommand(String serverCommand) {
		this.serverCommand = serverCommand;
	}

	public void setRshProcess(String rshProcess) {
		this.rshProcess = rshProcess;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public void setRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	public void setRootRepository(String rootRepository) {
		this.rootRepository = rootRepository;
	}

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}

	public void setSetVariables(Hashtable<String, String> setVariables) {
		this.setVariables = setVariables;
	}

	public void setGzipStreamLevel(int gzipStreamLevel) {
		this.gzipStreamLevel = gzipStreamLevel;
	}

	public void setEntries(CVSEntryVector entries) {
		this.entries = entries;
	}

	public void setArguments(CVSArgumentVector arguments) {
		this.arguments = arguments;
	}

	public void appendArguments(CVSArgumentVector arguments) {
		this.arguments.addAll(arguments);
	}

	public void setUserInterface(CVSUserInterface ui) {
		this.ui = ui;
	}
}
