package valrarix.tracker;

public class LogConfig {

	// A message is logged only when this is at or above the level that message requires.
	public static int logLevel = LogLevel.DEFAULT;
	
}
