/*
 * Stand-in for jCVS's com.ice.cvsc.CVSProject (jCVS is served by no
 * registry): a working copy's connection settings. Requests run through
 * CVSClient, that is Debian's cvs client, which applies the server's
 * response and writes the CVS/ admin folders itself.
 */
package com.ice.cvsc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class CVSProject {
	private final CVSClient client;
	private CVSProjectDef projectDef;
	private String userName;
	private String password;
	private String hostName;
	private String tempDirectory;
	private String repository;
	private String rootDirectory;
	private String localRootDirectory;
	private boolean pServer;
	private int connectionPort;
	private int connectionMethod;
	private String serverCommand;
	private String rshProcess;
	private Hashtable<String, String> setVariables;
	private boolean allowsGzipFileMode;
	/**
	 * In this stub the level is only stored and read back; nothing here compresses anything,
	 * whereas jCVS uses it to gzip the protocol stream it exchanges with the server.
	 */
	private int gzipStreamLevel;
	private CVSEntry rootEntry;

	public CVSProject(CVSClient client) {
		this.client = client;
	}

	/**
	 * Opens the working copy dir from its CVS/Root
	 * (":method:user@host[:port]/path") and CVS/Repository.
	 */
	public void openProject(File dir) throws IOException {
		File admin = new File(dir, "CVS");
		String root = readLine(new File(admin, "Root"));
		String method = root.substring(1, root.indexOf(':', 1));
		int at = root.indexOf('@');
		int slash = root.indexOf('/', at);
		String[] hostPort = root.substring(at + 1, slash).split(":");
		userName = root.substring(method.length() + 2, at);
		hostName = hostPort[0];
		if (hostPort.length > 1) {
			connectionPort = Integer.parseInt(hostPort[1]);
		}
		rootDirectory = root.substring(slash);
		pServer = method.equals("pserver");
		repository = readLine(new File(admin, "Repository"));
		localRootDirectory = dir.getPath();
		establishRootEntry(repository);
	}

	private static String readLine(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			return reader.readLine().trim();
		} finally {
			reader.close();
		}
	}

	public void establishRootEntry(String root) {
		rootEntry = new CVSEntry(root);
	}

	public CVSEntry getRootEntry() {
		return rootEntry;
	}

	/**
	 * Completes the request from this project where it lacks a setting and
	 * runs it; true when cvs succeeded.
	 */
	public boolean performCVSRequest(CVSRequest request, CVSResponse response) {
		if (request.hostName == null) {
			request.hostName = hostName;
		}
		if (request.port == 0) {
			request.port = connectionPort;
		}
		if (request.userName == null) {
			request.userName = userName;
		}
		if (request.password == null) {
			request.password = password;
		}
		if (request.connectionMethod == 0) {
			request.connectionMethod = connectionMethod;
		}
		request.pServer |= pServer;
		if (request.rootDirectory == null) {
			request.rootDirectory = rootDirectory;
		}
		if (request.localDirectory == null) {
			request.localDirectory = localRootDirectory;
		}
		return client.processCVSRequest(request, response).getStatus() == CVSResponse.OK;
	}

	/** cvs has already applied the server's response to the working copy. */
	public boolean processCVSResponse(CVSRequest request, CVSResponse response) {
		return response.getStatus() == CVSResponse.OK;
	}

	/** Nothing left to do: cvs wrote the CVS/ admin folders. */
	public void writeAdminFiles() {
	}

	public void setProjectDef(CVSProjectDef projectDef) {
		this.projectDef = projectDef;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public void setRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	public void setLocalRootDirectory(String localRootDirectory) {
		this.localRootDirectory = localRootDirectory;
	}

	public void setPServer(boolean pServer) {
		this.pServer = pServer;
	}

	public void setConnectionPort(int connectionPort) {
		this.connectionPort = connectionPort;
	}

	public void setConnectionMethod(int connectionMethod) {
		this.connectionMethod = connectionMethod;
	}

	public void setServerCommand(String serverCommand) {
		this.serverCommand = serverCommand;
	}

	public String getServerCommand() {
		return serverCommand;
	}

	public String getRshProcess() {
		return rshProcess;
	}

	public Hashtable<String, String> getSetVariables() {
		return setVariables;
	}

	public void setAllowsGzipFileMode(boolean allowsGzipFileMode) {
		this.allowsGzipFileMode = allowsGzipFileMode;
	}

	public boolean allowsGzipFileMode() {
		return allowsGzipFileMode;
	}

	public void setGzipStreamLevel(int gzipStreamLevel) {
		this.gzipStreamLevel = gzipStreamLevel;
	}

	public int getGzipStreamLevel() {
		return gzipStreamLevel;
	}
}
