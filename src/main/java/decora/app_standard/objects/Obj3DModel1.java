/*
 * Plain holder for a model's ID, name and file URL, with no Gson annotations.
 */
package decora.app_standard.objects;

public class Obj3DModel1 {

	public String ID;
	public String NAME;
	public String FILEURL;
}
