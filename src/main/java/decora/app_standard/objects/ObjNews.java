/*
 * Serializable news item; its time is kept both as the TIME string and as the DATE value.
 */
package decora.app_standard.objects;

import java.io.Serializable;
import java.util.Date;

public class ObjNews implements Serializable {

	public String ID;
	public String TITLE;
	public String DESC;
	public String THUMB;
	public String TIME;
	public Date DATE;
}
