/*
 * Thin wrappers that call consolidation services in the fi/bcm application through
 * DispatchServiceHelper and cast their replies to the expected types: an amount as text, a result
 * map, or a model filter string.
 */
package kd.fi.aifs.business.picknumber;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

public class BcmServiceHelper {
	public static String query(Map<String,String> data,List<String> dimension){
		return (String) DispatchServiceHelper.invokeBizService(
				"fi",
				"bcm",
				"AifsMsService",
				"query",
				new Object[] {
						data,dimension});
	}

	public static Map<String, Object> acctQuery(Map<String,Object> param){
		return (Map<String, Object>) DispatchServiceHelper.invokeBizService(
				"fi",
				"bcm",
				"AcctGetDataService",
				"SearchData",
				new Object[] {
						param});
	}

	public static String getModelFilter(){
		return (String) DispatchServiceHelper.invokeBizService(
				"fi",
				"bcm",
				"AifsMsService",
				"getModelFilter",
				new Object[] {});
	}
}
