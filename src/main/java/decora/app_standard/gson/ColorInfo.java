/*
 * Gson binding for a color scheme. Each of the three JSON entries is read into the same nested
 * type, which holds a color list and an fg list of integers.
 */
package decora.app_standard.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColorInfo {

	@SerializedName("PrimaryColor")
	public Primaycolor primaycolor;
	@SerializedName("SecondaryColor")
	public Primaycolor secondaycolor;
	@SerializedName("BGColor")
	public Primaycolor bgcolor;

	/**
	 * This type is used for all three fields, so each JSON entry must have this shape.
	 */
	public class Primaycolor {
		@SerializedName("color")
		public List<Integer> listColor;
		@SerializedName("fg")
		public List<Integer> listfg;
	}

	public class SecondaryColor {
		@SerializedName("color")
		public List<Integer> listColor;
		@SerializedName("fg")
		public List<Integer> listfg;
	}

	public class BGColor {
		@SerializedName("color")
		public List<Integer> listColor;
		@SerializedName("fg")
		public List<Integer> listfg;
	}
}
