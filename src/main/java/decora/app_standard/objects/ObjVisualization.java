package decora.app_standard.objects;

/**
 * Unlike the other holders, the URL field here is named FileUrl, not FILEURL.
 */
public class ObjVisualization {
	
	public String ID;        // Visualization Photos ID 
	public String NAME;      // Visualization Photos NAME 
	public String FileUrl;     // Visualization Photos FileUrl 
}
