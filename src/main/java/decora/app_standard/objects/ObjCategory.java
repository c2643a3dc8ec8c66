/*
 * Holds one category row with every field as a string, including the times, the deleted flag and
 * the parent category ID.
 */
package decora.app_standard.objects;

public class ObjCategory {
	public String DELETEDTIME;
	public String BRANDID;
	public String MEDIAID;
	public String ID;
	public String INSERTEDTIME;
	public String ISDELETED;
	public String PARENTCATEGORYID;
	public String NAME;
	public String MODIFIEDTIME;
}
