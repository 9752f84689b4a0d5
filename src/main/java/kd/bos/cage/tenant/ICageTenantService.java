package kd.bos.cage.tenant;

import com.alibaba.fastjson.JSONArray;

/**
 * Meters the tenant cages.
 */
public interface ICageTenantService {

	/**
	 * One CageMetric per tenant cage.
	 */
	JSONArray meterTenantsMetrics();

}
