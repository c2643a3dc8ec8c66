/*
 * Holds one menu item's title, image, type fields and font family.
 */
package decora.app_standard.objects;

public class ObjMenu {
	public String TITLE;
	public String IMAGE;
	public String TYPE_PROPERTY;
	public String TYPE_ID;
	public String FONT_FAMILY;
}
