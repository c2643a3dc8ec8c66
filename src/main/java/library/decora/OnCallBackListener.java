package library.decora;

/**
 * Every implementer must supply all four methods. The data callback also passes a Throwable next
 * to the response, which its javadoc does not list.
 */
public interface OnCallBackListener {
	/**
	 * Call when request completed.Give callback response and success/failure status.
	 * 
	 * @param timestamp: timestamp of the data received
	 * @param success: success/failure status (true/false)
	 */
	public void callGetDataCallBack(String timestamp, Throwable t, boolean success);

	/**
	 * Call when request Failed to execute.And give the success/failure status.
	 * 
	 * @param success: success/failure status (true/false)
	 */
	public void callQueryFailedCallBack(boolean success);

	/**
	 * Call when request completed and give the success/failure status.
	 * 
	 * @param success: success/failure status (true/false)
	 */
	public void callGetConfigCallBack(boolean success);

	/**
	 * Call after register request to server
	 * @param userid: user id returned by the request
	 * @param isSucess: success/failure status (true/false)
	 */
	public void callRegisterCallBack(String userid, boolean isSucess);
}
