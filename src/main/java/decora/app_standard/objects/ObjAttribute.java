/*
 * Holds one named attribute with two string values.
 */
package decora.app_standard.objects;

public class ObjAttribute {

	public String VALUE;
	public String VALUE1;
	public String ATTRIBUTENAME;
}
