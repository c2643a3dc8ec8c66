/*
 * A named list of models; Models has no annotation, so Gson reads it from the key Models.
 */
package decora.app_standard.gson;

import com.google.gson.annotations.SerializedName;

import decora.app_standard.objects.Obj3DModel;

import java.util.List;

public class ModelsJson {

	@SerializedName("Name")
	public String Name;
	public List<Obj3DModel> Models;
}
