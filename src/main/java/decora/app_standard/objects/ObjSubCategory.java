/*
 * Holds one subcategory's ID, name, media type ID and file URL.
 */
package decora.app_standard.objects;

public class ObjSubCategory {

	public String ID;
	public String NAME;
	public String MEDIATYPEID;
	public String FILEURL;
}
