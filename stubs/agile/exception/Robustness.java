/*
 * Stand-in for the Robusta tool's annotation agile.exception.Robustness
 * (not served by any registry): marks a method with the robustness levels
 * of the exceptions it throws. It has no behaviour of its own.
 */
package agile.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Robustness {
	RL[] value();
}
