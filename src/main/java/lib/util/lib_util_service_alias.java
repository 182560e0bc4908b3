/*
 * Mutable pair of a service id and its URL, both empty by default.
 */
package lib.util;

public class lib_util_service_alias{
	public String id = "";
	public String url="";
}
