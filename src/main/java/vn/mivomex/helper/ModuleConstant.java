/*
 * String forms of booleans, used as stored preference values.
 */
package vn.mivomex.helper;

public final class ModuleConstant {
	public static final String TRUE = "true";
	public static final String FALSE = "false";
}
