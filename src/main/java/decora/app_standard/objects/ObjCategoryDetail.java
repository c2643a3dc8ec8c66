/*
 * Serializable holder for one category item; every field is a String except WIDTH, which is an
 * int.
 */
package decora.app_standard.objects;

import java.io.Serializable;

public class ObjCategoryDetail implements Serializable {
	public String ID;
	public String NAME;
	public String DESC;
	public String FILEURL;
	public String GROUPID;
	public String SIZEID;
	public String DIMENSION;
	public String CODE;
	public int WIDTH;


}
