/*
 * Holds a server reply's status code, status message and user ID.
 */
package library.decora;

public class Response {

	// Response Message
	public int StatusCode;
	public String StatusMessage;
	public String UserID;


}
