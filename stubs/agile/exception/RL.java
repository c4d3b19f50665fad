/*
 * Stand-in for the Robusta tool's annotation agile.exception.RL
 * (not served by any registry): one robustness level and the exception it
 * names, used inside @Robustness.
 */
package agile.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RL {
	int level();

	Class<? extends Throwable> exception();
}
