import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;
import ntut.csie.jcis.scm.core.internal.SCMCommandFactory;
import ntut.csie.jcis.scm.core.internal.SCMProperty;

/**
 * Checks a module out and prints what the checkout returns (the revision
 * for SVN). Arguments: server type, connection method, host, repository
 * root, module, access name, user, password, local folder.
 */
public class CheckoutExample {

	public static void main(String[] args) throws Exception {
		ISCMProperty property = new SCMProperty();
		property.setServerType(args[0]);
		property.setConnectionMethod(args[1]);
		property.setHost(args[2]);
		property.setRepositoryRoot(args[3]);
		property.setModuleName(args[4]);
		property.setAccessName(args[5]);
		property.setLoginId(args[6]);
		property.setLoginPawd(args[7]);

		ISCMCommand command = SCMCommandFactory.createCheckoutCommand(property);
		command.setProperty(property);
		command.setLocalRootDirectory(args[8]);
		System.out.println("checked out: " + command.execute());
	}
}
