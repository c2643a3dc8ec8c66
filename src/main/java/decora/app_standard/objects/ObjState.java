/*
 * Holds one state's ID and name as strings.
 */
package decora.app_standard.objects;

public class ObjState {
	public String ID;
	public String NAME;
}
