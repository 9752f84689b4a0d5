/*
 * Gives out one instance, built lazily by a holder class. Building it loads the native library
 * only when the cgroup runtime switch is on. It also declares a native method that reports an id
 * for the current thread.
 */
package kd.bos.cage.jni;

import kd.bos.cage.funswitch.CageSwitch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class NativeExecutor {
    private static Log log = LogFactory.getLog(NativeExecutor.class);

    private NativeExecutor() {
        if (CageSwitch.cgroupRuntimeEnvIsOn()) {
            SoLoader soLoader = new SoLoader();
            try {
                soLoader.loadSO();
            } catch (Exception e) {
                // A failed load is only logged, so the instance is still created, and a later call
                // to the native method throws UnsatisfiedLinkError.
                log.error(e);
            }
        }
    }

    private static class NativeExecutorHolder {
        /**
         * JVM class initialisation runs this once, on the first getInstance call.
         */
        public static final NativeExecutor INSTANCE = new NativeExecutor();
    }

    public static NativeExecutor getInstance() {
        return NativeExecutorHolder.INSTANCE;
    }


    /**
     * 获取当前线程 对应的 线程pid号
     *
     * @return 当前线程 对应的 线程pid号
     */
    public native int getCurrentThreadPid();
}
