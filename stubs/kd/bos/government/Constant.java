package kd.bos.government;

/**
 * Stand-in for the host platform's constants.
 */
public class Constant {
	/**
	 * The most daily indices one metrics search covers.
	 */
	public static final int SEARCH_RANGE_MAX = 30;

	private Constant() {
	}
}
