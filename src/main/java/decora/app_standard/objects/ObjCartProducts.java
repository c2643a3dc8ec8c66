/*
 * Holds one cart entry; QUANTITY is kept as a string, not a number.
 */
package decora.app_standard.objects;

public class ObjCartProducts {

	public String ID;
	public String NAME;
	public String FILEURL;
	public String QUANTITY;
}
