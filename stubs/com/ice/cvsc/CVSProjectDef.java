/*
 * Stand-in for jCVS's com.ice.cvsc.CVSProjectDef (jCVS is served by no
 * registry): the definition of a project's connection, kept as given.
 */
package com.ice.cvsc;

public class CVSProjectDef {
	private final int connectMethod;
	private final boolean isPServer;
	private final boolean noModeSelected;
	private final String hostName;
	private final String userName;
	private final String rootDirectory;
	private final String repository;

	public CVSProjectDef(int connectMethod, boolean isPServer,
			boolean noModeSelected, String hostName, String userName,
			String rootDirectory, String repository) {
		this.connectMethod = connectMethod;
		this.isPServer = isPServer;
		this.noModeSelected = noModeSelected;
		this.hostName = hostName;
		this.userName = userName;
		this.rootDirectory = rootDirectory;
		this.repository = repository;
	}
}
