/*
 * Holds a country's ID and name, plus a StateID field.
 */
package gson;

public class CountryInfo {
	public String ID;
	public String Name;
	public String StateID;
}
