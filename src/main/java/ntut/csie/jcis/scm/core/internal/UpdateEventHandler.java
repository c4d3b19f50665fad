/*
 * Prints one line per SVNKit event, its action and then its file, and never cancels the operation
 * because checkCancelled throws nothing.
 */
package ntut.csie.jcis.scm.core.internal;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;

/**
 * 將 checkout / update 的每個事件 (動作與路徑) 印出
 */
public class UpdateEventHandler implements ISVNEventHandler {

	@Override
	public void handleEvent(SVNEvent event, double progress) {
		System.out.println(event.getAction() + " " + event.getFile());
	}

	@Override
	public void checkCancelled() throws SVNCancelException {
	}
}
