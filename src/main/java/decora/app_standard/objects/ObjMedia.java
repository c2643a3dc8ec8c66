/*
 * Holds one media item's ID and its file URL.
 */
package decora.app_standard.objects;

public class ObjMedia {

	public String ID;
	public String FILE_URL;
}
