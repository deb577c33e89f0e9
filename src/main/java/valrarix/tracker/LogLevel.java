package valrarix.tracker;

public class LogLevel {

	// Levels for LogConfig.logLevel, from quiet to most verbose
	public static final int DEFAULT = 0;
	public static final int WARNING = 1;
	public static final int INFO = 2;
	public static final int STACK_TRACE = 3;
	
}
