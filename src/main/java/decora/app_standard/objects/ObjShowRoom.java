/*
 * Holds one showroom's name and contact details, all as strings, plus a type ID.
 */
package decora.app_standard.objects;

public class ObjShowRoom {

	public String ID;
	public String NAME;
	public String ADDRESS;
	public String EMAIL;
	public String MOBILE;
	public String WEBSITE;
	public String PHONE;
	public String CONTACT_PERSON;
	public String TYPEID;
	
	
}
