/*
 * Gson binding for one menu entry; each field is a String read from the capitalized JSON key in
 * its annotation.
 */
package decora.app_standard.gson;

import com.google.gson.annotations.SerializedName;

public class MenuInfo {
	@SerializedName("Id")
	public String ID;
	@SerializedName("Label")
	public String LABEL;
	@SerializedName("TypeId")
	public String TYPEID;
	@SerializedName("TypeProperty")
	public String TYPEPROPERTY;
	@SerializedName("IconPath")
	public String ICONPATH;
	@SerializedName("FontFamily")
	public String FONTFAMILY;
}
