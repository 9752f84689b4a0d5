package kd.bos.logging;

import org.slf4j.Logger;

/**
 * Stand-in for the host platform's logger: only the members this library calls, handed on to SLF4J.
 */
public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void info(String message) {
		logger.info(message);
	}

	/**
	 * The format takes {} placeholders.
	 */
	public void error(String format, Object... args) {
		logger.error(format, args);
	}

	public void error(Throwable throwable) {
		logger.error(throwable.getMessage(), throwable);
	}
}
