/*
 * Gson binding for one model; FILEURL is read from the JSON key Image.
 */
package decora.app_standard.objects;

import com.google.gson.annotations.SerializedName;

public class Obj3DModel {

	@SerializedName("ID")
	public String ID;
	@SerializedName("Name")
	public String NAME;
	@SerializedName("Image")
	public String FILEURL;
}
