/*
 * Stand-in for jCVS's com.ice.cvsc.CVSScramble (jCVS is served by no
 * registry): scrambles a password as the CVS client/server protocol's
 * pserver "Password scrambling algorithm" does, the form .cvspass holds.
 */
package com.ice.cvsc;

public class CVSScramble {
	// the scrambled form of each printable character, from ' ' (32) to '~' (126)
	private static final String TABLE = "rx5O`mHlF@LCtJDWo4Kw1\"RQ_ApVvnzi)9S+.f(Y&g-2*{[#}76B|~;/\\GsNXkj8$yuhedEIc?^]'%=0:q Z,b<3!a>MTPU";

	public static String scramblePassword(String password, char prefix) {
		StringBuilder scrambled = new StringBuilder().append(prefix);
		for (char c : password.toCharArray()) {
			scrambled.append(c >= 32 && c < 127 ? TABLE.charAt(c - 32) : c);
		}
		return scrambled.toString();
	}
}
