package obletor.sosradio.utils;

/**
 * Settings shared by the screens.
 */
public class Configuration {

	/**
	 * The station's live stream, handed to MediaPlayer.setDataSource by every screen's playRadio.
	 */
	public static final String radioURL = "http://stream.radio-station.example/live";
}
