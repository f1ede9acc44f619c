// Stand-in for gl's BalanceService: sums the selected amounts of entity gl_balance per account.
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.JSONUtils;

public class GlBalanceService {

	/**
	 * paramJson is a BalanceQueryParam. Keeps the rows of its book type, period, currency, orgs and accounts; where
	 * an account's list of flexfield maps is not empty, a row's assgrp must hold every pair of one of them.
	 * Returns a JSON array of {account, selector field: sum}, "[]" when nothing matches.
	 */
	public String getBalance(String paramJson) throws IOException {
		Map<String, Object> param = JSONUtils.cast(paramJson, Map.class);
		List<String> selector = (List<String>) param.get("selector");
		Map<String, List<Map<String, Object>>> accountAssgrp = (Map<String, List<Map<String, Object>>>) param.get("accountAssgrp");
		QFilter orgFilter = new QFilter("org", QCP.equals, param.get("orgId"));
		if (param.get("orgIds") != null) {
			for (Object orgId : (List<Object>) param.get("orgIds")) {
				orgFilter.or(new QFilter("org", QCP.equals, orgId));
			}
		}
		QFilter[] filters = new QFilter[] {
				new QFilter("booktype", QCP.equals, param.get("bookTypeId")),
				new QFilter("period", QCP.equals, param.get("periodId")),
				new QFilter("currency", QCP.equals, param.get("currencyId")),
				orgFilter};
		Map<String, Map<String, Object>> balances = new LinkedHashMap<>();
		for (DynamicObject row : QueryServiceHelper.query("gl_balance", "account,assgrp," + String.join(",", selector), filters)) {
			List<Map<String, Object>> assgrps = accountAssgrp.get(row.getString("account"));
			if (assgrps == null || !assgrps.isEmpty() && assgrps.stream().noneMatch(assgrp -> holds((Map<String, Object>) row.get("assgrp"), assgrp))) {
				continue;
			}
			Map<String, Object> balance = balances.computeIfAbsent(row.getString("account"),
					account -> new LinkedHashMap<>(Map.of("account", row.getLong("account"))));
			for (String field : selector) {
				BigDecimal amount = row.get(field) == null ? BigDecimal.ZERO : new BigDecimal(row.getString(field));
				balance.merge(field, amount, (sum, add) -> ((BigDecimal) sum).add((BigDecimal) add));
			}
		}
		return JSONUtils.toString(new ArrayList<>(balances.values()));
	}

	private static boolean holds(Map<String, Object> rowAssgrp, Map<String, Object> assgrp) {
		return rowAssgrp != null && assgrp.entrySet().stream()
				.allMatch(pair -> String.valueOf(pair.getValue()).equals(String.valueOf(rowAssgrp.get(pair.getKey()))));
	}
}
