/*
 * Moves the calling thread between cgroup-v1 directories by appending its native thread id, taken
 * from NativeExecutor, to a tasks file: the tenant's directory on bind, the root on unbind.
 * Callers bind before the tenant's work and unbind after, because writing an id into another
 * group's tasks takes the thread out of its current group. Nothing happens unless cage.cgroup.root
 * is an existing directory, and a failed write is only logged, so the caller's work still runs.
 */
package kd.bos.cage.controller.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kd.bos.cage.funswitch.CageSwitch;
import kd.bos.cage.jni.NativeExecutor;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

/**
 * Moves the calling thread into this instance's tenant cage, <cage.cgroup.root>/<cage.tenant>, and
 * back out to the cage root.
 */
public class ThreadBinder {
	private static final Log log = LogFactory.getLog(ThreadBinder.class);

	private static final String TASKS_FILE_NAME = "tasks";

	private ThreadBinder() {
	}

	private static class ThreadBinderHolder {
		/**
		 * The holder class is loaded on the first getInstance call, which creates the single
		 * instance without locking.
		 */
		public static final ThreadBinder INSTANCE = new ThreadBinder();
	}

	public static ThreadBinder getInstance() {
		return ThreadBinderHolder.INSTANCE;
	}

	/**
	 * Creates the tenant's cage when missing (mkdir makes a cgroup) and writes the thread id to its tasks.
	 */
	public void bindThreadToContainer() {
		String tenant = System.getProperty("cage.tenant");
		if(CageSwitch.cgroupRuntimeEnvIsOn() && StringUtils.isNotEmpty(tenant)) {
			File cage = new File(System.getProperty(CageSwitch.CAGE_CGROUP_ROOT), tenant);
			// The result is ignored: for an existing cage mkdir returns false, and the write still
			// goes ahead.
			cage.mkdir();
			writeCurrentThread(new File(cage, TASKS_FILE_NAME));
		}
	}

	public void unBindThreadFromContainer() {
		if(CageSwitch.cgroupRuntimeEnvIsOn()) {
			// No tenant check here, so unbinding works even if cage.tenant was cleared after the
			// bind.
			writeCurrentThread(new File(System.getProperty(CageSwitch.CAGE_CGROUP_ROOT), TASKS_FILE_NAME));
		}
	}

	/**
	 * The kernel's tasks file takes one id a write.
	 */
	private void writeCurrentThread(File tasksFile) {
		int threadPid = NativeExecutor.getInstance().getCurrentThreadPid();
		try(FileWriter writer = new FileWriter(tasksFile, true)) {
			writer.write(threadPid + "\n");
		} catch (IOException e) {
			log.error("Cage write thread pid {} to file=[{}],error->{}", threadPid, tasksFile.getAbsolutePath(), e.getMessage());
		}
	}
}
