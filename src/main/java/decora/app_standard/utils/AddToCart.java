/*
 * Static cart shared across the app, kept in four parallel lists. The same index in all four lists
 * describes one product, so entries must be added and removed together.
 */
package decora.app_standard.utils;

import java.util.ArrayList;

public class AddToCart {

	public static final ArrayList<String> ProductId = new ArrayList<String>();
	public static final ArrayList<String> ProductName = new ArrayList<String>();
	public static final ArrayList<String> ProductFileUrl = new ArrayList<String>();

	public static final ArrayList<String> ProductQuantity = new ArrayList<String>();
}
