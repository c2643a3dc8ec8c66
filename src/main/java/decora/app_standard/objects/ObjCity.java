/*
 * Holds one city's ID and name as strings.
 */
package decora.app_standard.objects;

public class ObjCity {
	public String ID;
	public String NAME;
}
