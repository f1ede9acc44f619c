/*
 * Resolves a consolidation data request into a single amount. pickNumber reads the model's number
 * and its dimensions, then turns each member ID in the input map into a member number by looking
 * it up in the matching member tree. It collects dimension-name to number pairs in one query map.
 * That map and the dimension list go to BcmServiceHelper.query, and a non-zero numeric reply is
 * returned together with the currency member number.
 */
package kd.fi.aifs.business.picknumber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BcmPickNumber{
	private static final Log logger = LogFactory.getLog(BcmPickNumber.class);

	public static Map<String, Object> pickNumber(Map<String, Object> data){
		List<String> dimensionlist = new ArrayList<>();
		Map<String, String> querymap = new HashMap<>();
		Map<String, String> userdefined = new HashMap<>();
		// The model entry is required: a missing or non-numeric value fails here with
		// NumberFormatException.
		long model = Long.parseLong(String.valueOf(data.get("model")));
		QFilter qFilter = new QFilter("id", "=", model);
		DynamicObjectCollection modelcol = QueryServiceHelper.query("bcm_model",
				"number", new QFilter[] { qFilter });
		for(DynamicObject dot:modelcol){
			querymap.put("model", dot.getString("number"));
		}
		QFilter dimensionFilter = new QFilter("model", "=", model);
		DynamicObjectCollection dimensioncol = QueryServiceHelper.query(
				"bcm_dimension", "number,dseq",
				new QFilter[] { dimensionFilter });
		for (DynamicObject dot : dimensioncol) {
			String dimension = dot.getString("number");
			dimensionlist.add(dimension);
			// Maps each dimension's sequence code to its number, so user-defined input keys can be
			// matched to dimensions by position.
			userdefined.put(dot.getString("dseq"), dot.getString("number"));
		}
		for(Map.Entry<String, Object> entry:data.entrySet()){
			String key = entry.getKey();
			String value = String.valueOf(entry.getValue());
			// String.valueOf turns a null value into the text "null", so absent members are
			// skipped here.
			if(value.equals("null")){
				continue;
			}
			if(key.startsWith("userdefined")){
				// The last character of the key is read as a digit and shifted by 10, or by 11
				// when a MultiGAAP dimension exists; for example userdefined3 becomes dseq 13, or
				// 14 with MultiGAAP. Keys whose shifted number has no dimension are ignored.
				Integer number = dimensionlist.contains("MultiGAAP")?Integer.parseInt(key.substring(key.length()-1))+11:Integer.parseInt(key.substring(key.length()-1))+10;
				if(userdefined.containsKey(number.toString())){
					String userdefinedName = userdefined.get(number.toString());
					createQueryMap("bcm_userdefinedmembertree", value, querymap, userdefinedName);
				}
			}
			// User-defined keys also pass through this switch but match no case; unknown keys add
			// nothing.
			switch(key){
				case "account":
					createQueryMap("bcm_accountmembertree", value, querymap, "Account");
					break;
				case "audittrail":
					createQueryMap("bcm_audittrialmembertree", value, querymap, "AuditTrail");
					break;
				case "changetype":
					createQueryMap("bcm_changetypemembertree", value, querymap, "ChangeType");
					break;
				case "currency":
					createQueryMap("bcm_currencymembertree", value, querymap, "Currency");
					break;
				case "entity":
					createQueryMap("bcm_entitymembertree", value, querymap, "Entity");
					break;
				case "internalcompany":
					createQueryMap("bcm_icmembertree", value, querymap, "InternalCompany");
					break;
				case "period":
					createQueryMap("bcm_periodmembertree", value, querymap, "Period");
					break;
				case "process":
					createQueryMap("bcm_processmembertree", value, querymap, "Process");
					break;
				case "scenario":
					createQueryMap("bcm_scenemembertree", value, querymap, "Scenario");
					break;
				case "year":
					createQueryMap("bcm_fymembertree", value, querymap, "Year");
					break;
				case "multigaap":
					createQueryMap("bcm_rulemembertree", value, querymap, "MultiGAAP");
					break;
			}
		}
		logger.info("BcmPickNumber.createQueryMap param: " + querymap.toString());
		// The currency number is taken out before the query so it goes back to the caller instead
		// of to the service; it stays null when no currency was given.
		String currencyName = querymap.remove("currencyNumber");
		String queryData = BcmServiceHelper.query(querymap,dimensionlist);
		Map<String,Object> backData = new HashMap<>();
		// A null reply or the text "0" yields an empty map; any other reply must parse as a
		// decimal.
		if(queryData!=null && !queryData.equals("0")){
			backData.put("data", new BigDecimal(queryData));
			backData.put("currency", currencyName);
		}
		return backData;
	}

	/**
	 * Looks up the member with the given ID in the given table and stores its number under key; if
	 * no row matches, the key is left unset. A non-numeric ID throws NumberFormatException.
	 * Currency members are also copied to currencyNumber for the return value.
	 */
	private static void createQueryMap(String database, String dimensionid, Map<String, String> querymap, String key) {
		QFilter qFilter = new QFilter("id", "=", Long.parseLong(dimensionid));
		DynamicObjectCollection dimensioncol = QueryServiceHelper.query(database,
				"number,name", new QFilter[] { qFilter });
		for (DynamicObject dot : dimensioncol) {
			if(key.equals("Currency")){
				querymap.put("currencyNumber", dot.getString("number"));
			}
			String dimension = dot.getString("number");
			querymap.put(key, dimension);
		}
	}
}
