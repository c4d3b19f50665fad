/*
 * Stand-in for jCVS's com.ice.cvsc.CVSClient (jCVS is served by no
 * registry): instead of speaking the CVS protocol itself, it runs Debian's
 * cvs client for each request, which does the real checkout, update or log.
 */
package com.ice.cvsc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CVSClient {
	private String hostName;
	private int port;

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Runs "cvs -f -d root command arguments" in the request's local
	 * directory; cvs's output becomes the response's display results.
	 */
	public CVSResponse processCVSRequest(CVSRequest request,
			CVSResponse response) {
		String root = request.pServer
				? ":pserver:" + request.userName + "@" + request.hostName + ":"
						+ request.port + request.rootDirectory
				: ":ext:" + request.userName + "@" + request.hostName + ":"
						+ request.rootDirectory;
		List<String> commandLine = new ArrayList<String>();
		commandLine.add("cvs");
		commandLine.add("-f");
		commandLine.add("-d");
		commandLine.add(root);
		commandLine.add(request.command);
		commandLine.addAll(request.arguments);
		if (request.traceRequest && request.ui != null) {
			request.ui.uiDisplayProgressMsg(String.join(" ", commandLine));
		}

		File passFile = null;
		try {
			ProcessBuilder builder = new ProcessBuilder(commandLine)
					.directory(new File(request.localDirectory))
					.redirectErrorStream(true);
			if (request.pServer) {
				passFile = File.createTempFile("cvspass", null);
				Writer writer = new OutputStreamWriter(new FileOutputStream(
						passFile), "UTF-8");
				writer.write("/1 " + root + " " + request.password + "\n");
				writer.close();
				builder.environment().put("CVS_PASSFILE", passFile.getPath());
			}
			Process process = builder.start();
			process.getOutputStream().close();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			response.displayResults = out.toString("UTF-8");
			response.status = process.waitFor() == 0 ? CVSResponse.OK
					: CVSResponse.ERROR;
		} catch (Exception e) {
			response.displayResults = e.toString();
			response.status = CVSResponse.ERROR;
		} finally {
			if (passFile != null) {
				passFile.delete();
			}
		}
		return response;
	}
}
