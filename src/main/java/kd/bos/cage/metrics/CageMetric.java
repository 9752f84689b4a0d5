/*
 * A per-tenant metric record: a tenant id plus metrics grouped by classification name, each group
 * a MetricItem map of key to value.
 */
package kd.bos.cage.metrics;

import java.util.HashMap;
import java.util.Map;

import kd.bos.util.StringUtils;

/**
 * cage指标
 *
 */
public class CageMetric {
	
	/**
	 * cage租户tid
	 */
	public String cageTid;
	 /**
     * 指标分类
     */
	public Map<String,MetricItem> classify = new HashMap<>();
	
	public CageMetric() {
		
	}
	
	public void addMetric(String classifyName, String metricKey, Object metricValue) {
		// Calls with an empty classification name, an empty key or a null value are ignored.
		if(StringUtils.isNotEmpty(classifyName) && StringUtils.isNotEmpty(metricKey) && metricValue != null)  {
			// The group's MetricItem is created on first use for a classification.
			if(!classify.containsKey(classifyName)) {
				MetricItem metric = new MetricItem();
				metric.metric.put(metricKey, metricValue);
				classify.put(classifyName, metric);
			}else {
				// Reusing a key in the same group replaces its earlier value.
				classify.get(classifyName).metric.put(metricKey, metricValue);
			}
		}
	}

	public String getCageTid() {
		return cageTid;
	}

	public void setCageTid(String cageTid) {
		this.cageTid = cageTid;
	}
	
	public Map<String,MetricItem> getClassify(){
		return classify;
	}
	
}
