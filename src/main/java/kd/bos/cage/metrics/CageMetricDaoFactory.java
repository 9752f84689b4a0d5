/*
 * Finds the ICageMetricDao implementation through ServiceLoader once, on the first buildDao call,
 * via a lazy holder class. Later calls hand back that same object.
 */
package kd.bos.cage.metrics;

import java.util.Iterator;
import java.util.ServiceLoader;

public class CageMetricDaoFactory {

    private CageMetricDaoFactory (){
    }

    public static ICageMetricDao buildDao() {
        return CageMetricDaoHolder.INSTANCE;
    }

    private  static class CageMetricDaoHolder{
        public static final ICageMetricDao INSTANCE = getDaoInstance();

        static ICageMetricDao getDaoInstance() {
            ServiceLoader<ICageMetricDao> metricDaos = ServiceLoader.load(ICageMetricDao.class);
            Iterator<ICageMetricDao> iterator = metricDaos.iterator();
            // only the first SPI implementation is used
            if (iterator.hasNext()){
                return iterator.next();
            }
            // With no registered provider the holder keeps null, so every buildDao call returns
            // null and callers must check for it.
            return null;
        }
    }
}
