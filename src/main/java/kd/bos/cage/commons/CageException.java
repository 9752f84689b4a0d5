/*
 * Lets cage failures travel unchecked, optionally wrapping the underlying cause, so callers need
 * not declare them.
 */
package kd.bos.cage.commons;

/**
 * Unchecked failure of the cage: a bad date text, or a native library that could not be copied or loaded.
 */
public class CageException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CageException(String message) {
		super(message);
	}

	public CageException(String message, Throwable cause) {
		super(message, cause);
	}
}
