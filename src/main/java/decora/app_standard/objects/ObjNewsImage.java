/*
 * Serializable holder for one news image's ID, name and thumbnail.
 */
package decora.app_standard.objects;

import java.io.Serializable;

public class ObjNewsImage implements Serializable {

	public String ID;
	public String NAME;
	public String THUMB;
}
