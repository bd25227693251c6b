package obletor.sosradio.connection;

/**
 * Receives the response body of a Connection on the main thread.
 */
public interface AsyncConnection {

	/**
	 * @param value the response body, or null when the request failed
	 */
	public void connectionCallback(String value);
}
