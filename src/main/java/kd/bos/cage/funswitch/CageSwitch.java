/*
 * Both checks reread their property on every call, so a runtime change takes effect at once; they
 * are independent, so the directory check can pass while cage.enable is off.
 */
package kd.bos.cage.funswitch;

import java.io.File;

/**
 * The cage's switches, read from system properties at each call.
 */
public class CageSwitch {
	/**
	 * The cage's cgroup-v1 directory, e.g. /sys/fs/cgroup/cpu/cage; each tenant's cage is a sub-directory.
	 */
	public static final String CAGE_CGROUP_ROOT = "cage.cgroup.root";

	private CageSwitch() {
	}

	/**
	 * True when the system property cage.enable is true.
	 */
	public static boolean isOn() {
		// Boolean.getBoolean accepts "true" in any case; an unset or other value gives false.
		return Boolean.getBoolean("cage.enable");
	}

	/**
	 * True when cage.cgroup.root names an existing directory.
	 */
	public static boolean cgroupRuntimeEnvIsOn() {
		String root = System.getProperty(CAGE_CGROUP_ROOT);
		return root != null && new File(root).isDirectory();
	}
}
