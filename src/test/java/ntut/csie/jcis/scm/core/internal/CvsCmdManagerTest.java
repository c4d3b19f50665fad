/*
 * Drives CvsCmdManager's doCheckout and doUpdate against the SVN and CVS servers that
 * ScmServerTestCase starts, through one Project object that plays the workspace project, its
 * description and its repository settings at once. Each test builds a Project from an ISCMProperty
 * and checks that the files land in the project folder, that the _metadata folder survives and
 * that nothing stays in the manager's temp folder. It then commits a change on the server and
 * updates.
 */
package ntut.csie.jcis.scm.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import ntut.csie.jcis.project.core.ICVS;
import ntut.csie.jcis.project.core.IProjectDescription;
import ntut.csie.jcis.resource.core.IProject;
import ntut.csie.jcis.resource.core.IWorkspaceRoot;
import ntut.csie.jcis.scm.core.ISCMProperty;

import org.junit.Test;

public class CvsCmdManagerTest extends ScmServerTestCase {

	/**
	 * A project of the CI server's workspace, as the library is handed it:
	 * its folder, its metadata folder and its repository settings.
	 */
	private static class Project implements IProject, IProjectDescription, ICVS {
		private final File folder;
		private final ISCMProperty settings;
		/**
		 * The workspace folder is the parent of the project folder, and the workspace returns this
		 * same project whatever name is asked for.
		 */
		final IWorkspaceRoot workspace = new IWorkspaceRoot() {
			public File getFullPath() {
				return folder.getParentFile();
			}

			public IProject getProject(String name) {
				return Project.this;
			}
		};

		Project(ISCMProperty settings) throws Exception {
			// The project folder is not created here; mkdirs on the _metadata folder creates it,
			// so the checkout meets a folder that already holds metadata.
			this.folder = new File(temp.newFolder(), settings.getAccessName());
			this.settings = settings;
			getConfigPath("").mkdirs();
			write(new File(getConfigPath(""), "settings.txt"), "metadata");
		}

		public File getFullPath() {
			return folder;
		}

		public IProjectDescription getProjectDesc() {
			return this;
		}

		public String getName() {
			return settings.getAccessName();
		}

		/**
		 * Ignores the name, so every lookup gives the same _metadata folder.
		 */
		public File getConfigPath(String name) {
			return new File(getFullPath(), "_metadata");
		}

		public ICVS getCVS() {
			return this;
		}

		public String getServerType() {
			return settings.getServerType();
		}

		public String getUserID() {
			return settings.getLoginId();
		}

		public String getPassword() {
			return settings.getLoginPawd();
		}

		public String getHost() {
			return settings.getHost();
		}

		public String getRepositoryPath() {
			return settings.getRepositoryRoot();
		}

		public String getModuleName() {
			return settings.getModuleName();
		}

		public String getConnectionType() {
			return settings.getConnectionMethod();
		}
	}

	/**
	 * These initializers need the class rule's folder, which already exists because JUnit builds
	 * each test instance inside the class rule.
	 */
	private final File tempFolder = new File(temp.getRoot(), "scm-temp");
	private final CvsCmdManager manager = CvsCmdManager.getInstance(tempFolder.getPath());

	@Test
	public void svnProjectIsCheckedOutThenUpdatedInPlace() throws Exception {
		Project project = new Project(svnProperty("svnproject"));
		assertEquals("2", manager.doCheckout(project.workspace, project));
		assertEquals("two", read(new File(project.getFullPath(), "a.txt")));
		assertEquals("metadata", read(new File(project.getFullPath(), "_metadata/settings.txt")));
		assertFalse(new File(tempFolder, "svnproject").exists());

		commitSvn("a.txt", "three");
		assertEquals("3", manager.doUpdate(project.workspace, project));
		assertEquals("three", read(new File(project.getFullPath(), "a.txt")));
	}

	@Test
	public void cvsProjectIsCheckedOutAndUpdatedByACheckout() throws Exception {
		Project project = new Project(cvsProperty("demo", "demo"));
		manager.doCheckout(project.workspace, project);
		assertEquals("one", read(new File(project.getFullPath(), "x.txt")));
		assertEquals("metadata", read(new File(project.getFullPath(), "_metadata/settings.txt")));
		assertFalse(new File(tempFolder, "demo").exists());

		commitCvs("x.txt", "changed");
		manager.doUpdate(project.workspace, project);
		assertEquals("changed", read(new File(project.getFullPath(), "x.txt")));
		assertEquals("metadata", read(new File(project.getFullPath(), "_metadata/settings.txt")));
	}
}
