/*
 * Holds a state's ID and name, with the ID of its country.
 */
package gson;

public class StateInfo {

	public String ID;
	public String Name;
	public String CountryID;
}
