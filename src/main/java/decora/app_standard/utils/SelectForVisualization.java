/*
 * Two static string lists, DivTag and ID, shared across the app for as long as it runs.
 */
package decora.app_standard.utils;

import java.util.ArrayList;

public class SelectForVisualization {

	public static final ArrayList<String> DivTag = new ArrayList<String>();
	public static final ArrayList<String> ID = new ArrayList<String>();
	
}
