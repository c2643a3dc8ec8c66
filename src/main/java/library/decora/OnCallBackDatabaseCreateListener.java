package library.decora;

/**
 * Call back interface for create db
 * 
 */
public interface OnCallBackDatabaseCreateListener {
	/**
	 * isSuccess is false when creating the database failed.
	 */
	public void onCreateDatabase(boolean isSuccess);
}
