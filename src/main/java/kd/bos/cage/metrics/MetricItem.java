/*
 * Holds one classification's metrics as a mutable key-to-value map, filled by
 * CageMetric.addMetric.
 */
package kd.bos.cage.metrics;

import java.util.HashMap;
import java.util.Map;

public class MetricItem {

	public Map<String,Object> metric = new HashMap<>();
	
}
