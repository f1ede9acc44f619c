// Stand-in for bcm's AifsMsService: the cells of entity bcm_data and the models of entity bcm_model.
package stubs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BcmAifsMsService {

	/**
	 * Sums the cells of data's model that hold, for each of the dimensions that data names, data's member.
	 * Returns the sum as a plain string, "0" when no cell matches.
	 */
	public String query(Map<String, String> data, List<String> dimensions) {
		List<QFilter> filters = new ArrayList<>();
		filters.add(new QFilter("model", QCP.equals, data.get("model")));
		for (String dimension : dimensions) {
			if (data.containsKey(dimension)) {
				filters.add(new QFilter(dimension, QCP.equals, data.get(dimension)));
			}
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (DynamicObject cell : QueryServiceHelper.query("bcm_data", "value", filters.toArray(new QFilter[0]))) {
			sum = sum.add(new BigDecimal(cell.getString("value")));
		}
		return sum.toPlainString();
	}

	public String getModelFilter() {
		return QueryServiceHelper.query("bcm_model", "id", new QFilter[0]).stream()
				.map(model -> model.getString("id")).collect(Collectors.joining(",", "id in (", ")"));
	}
}
