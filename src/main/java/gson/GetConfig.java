package gson;

/**
 * GSON object holding the timestamp of the configure request, its queries and an error message
 *
 */
public class GetConfig {

	/**
	 * The class is unannotated, so the JSON keys must match these names, including case.
	 */
	public String timestamp;
	public String queries;
	public String ErrorMessage;
}
