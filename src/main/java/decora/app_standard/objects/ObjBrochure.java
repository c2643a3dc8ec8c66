/*
 * Holds a brochure's ID, name, thumbnail and file URL as strings.
 */
package decora.app_standard.objects;

public class ObjBrochure {
	public String ID;
	public String NAME;
	public String THUMBNAIL;
	public String FILEURL;
}
