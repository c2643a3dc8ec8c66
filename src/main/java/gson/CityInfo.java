/*
 * Holds a city's ID and name, with the ID of its state.
 */
package gson;

public class CityInfo {

	public String ID;
	public String Name;
	public String StateID;
}
