/*
 * When the cage switch is on, asks the tenant service singleton for its metrics JSON array and
 * returns the array as text. When the switch is off, it returns null.
 */
package kd.bos.cage.metrics;

import com.alibaba.fastjson.JSONArray;

import java.util.function.Supplier;

import kd.bos.cage.funswitch.CageSwitch;
import kd.bos.cage.tenant.ICageTenantService;
import kd.bos.cage.tenant.impl.CageTenantService;

/**
 * cage指标监控
 * 
 *
 */
public class CageMetricSupplier implements Supplier<String>{
	
	public CageMetricSupplier(){
	}
	
	@Override
	public String get() {
		if(CageSwitch.isOn()){
			ICageTenantService service = CageTenantService.getInstance();
			JSONArray jsonArray = service.meterTenantsMetrics();
			//将双引号变为单引号
			String metricsStr= jsonArray.toString();
			// Every double quote is replaced, including any inside values, so the result is no
			// longer strict JSON.
			metricsStr =  metricsStr.replace("\"", "'");
			return metricsStr;
		}
		return null;
	}

}
