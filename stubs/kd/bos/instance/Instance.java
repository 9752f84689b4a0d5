package kd.bos.instance;

/**
 * Stand-in for the host platform's instance facts: the cluster name is the system property clusterName.
 */
public class Instance {
	private Instance() {
	}

	public static String getClusterName() {
		return System.getProperty("clusterName");
	}
}
