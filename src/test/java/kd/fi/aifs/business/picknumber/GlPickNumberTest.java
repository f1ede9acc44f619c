/*
 * Checks GlPickNumber's balance lookup and its account and org helpers against the fixture orgs
 * described below. params builds the SearchData input, which BcmPickNumberTest also reuses, with
 * account table 10 and currency 1 fixed. The tests vary org, period, account, fetch type and
 * flexfield to reach each result or refusal.
 */
package kd.fi.aifs.business.picknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.exception.KDBizException;

/**
 * Runs on stubs/data.json: org 100 is a business unit, 200 has no main book, 300 is no business unit and has the
 * children 301 (with child 304), 302 (frozen) and 303.
 */
public class GlPickNumberTest {

	/**
	 * JUnit 4 creates a new test object for each test method, so every test gets its own instance.
	 */
	private final GlPickNumber gl = new GlPickNumber();

	/**
	 * Entity is passed as a string while year and period are ints. Fetch types 5 and 6 are the
	 * ones expected to succeed here, and 9 is expected to be refused.
	 */
	static Map<String, Object> params(String entity, int year, int period, long account, String fetchType) {
		Map<String, Object> params = new HashMap<>();
		params.put("year", year);
		params.put("period", period);
		params.put("entity", entity);
		params.put("accounttable_id", 10);
		params.put("currencyfield_id", 1);
		params.put("accountfield_id", account);
		params.put("fetchType", fetchType);
		return params;
	}

	@Test
	public void searchDataSumsTheBalanceOfTheOrgAndFlexfield() {
		Map<String, Object> result = gl.SearchData(params("100", 2026, 3, 1001, "6"));
		assertEquals(new BigDecimal("1200.5"), result.get("data"));
		assertEquals("CNY", result.get("currency"));

		// Fetch type 5 with flexfield 0001 and asstact 5001 limits the sum to the matching
		// auxiliary rows, giving 300.5.
		Map<String, Object> flexfield = params("100", 2026, 3, 1001, "5");
		flexfield.put("flexfield", "0001");
		flexfield.put("asstact", "5001");
		assertEquals(new BigDecimal("300.5"), gl.SearchData(flexfield).get("data"));
	}

	@Test
	public void searchDataWithoutBusinessUnitAddsTheUnfrozenDescendants() {
		// Org 300 is no business unit, so the figure comes from its descendants 301, 304 and 303,
		// with frozen 302 left out.
		assertEquals(new BigDecimal("55.25"), gl.SearchData(params("300", 2026, 3, 1001, "6")).get("data"));
	}

	@Test
	public void searchDataGivesAnEmptyMapForNoOrZeroBalance() {
		// Each case gives an empty map, not a zero: a currency with no rows, account 1002, and a
		// flexfield given without asstact.
		Map<String, Object> otherCurrency = params("100", 2026, 3, 1001, "6");
		otherCurrency.put("currencyfield_id", 2);
		assertTrue(gl.SearchData(otherCurrency).isEmpty());
		assertTrue(gl.SearchData(params("100", 2026, 3, 1002, "6")).isEmpty());
		Map<String, Object> noAsstact = params("100", 2026, 3, 1001, "6");
		noAsstact.put("flexfield", "0001");
		assertTrue(gl.SearchData(noAsstact).isEmpty());
	}

	@Test
	public void searchDataRefusesWhatItCannotAnswer() {
		// Each refusal must be a KDBizException whose message, AIFS prefix included, matches
		// exactly. The next-year case is built from today's date so that it always lies in the
		// future.
		assertRefused("AIFS不存在该取数类型", params("100", 2026, 3, 1001, "9"));
		assertRefused("AIFS没有设置账簿", params("200", 2026, 3, 1001, "6"));
		assertRefused("AIFS查询期间早于启用期间", params("100", 2025, 12, 1001, "6"));
		assertRefused("AIFS查询期间大于启用当前系统期间", params("100", LocalDate.now().getYear() + 1, 1, 1001, "6"));
		assertRefused("AIFS2026年4月未找到相应的会计期间，请先维护期间后再查询", params("100", 2026, 4, 1001, "6"));
	}

	private void assertRefused(String message, Map<String, Object> params) {
		// assertThrows fails the test if SearchData returns normally or throws another type.
		assertEquals(message, assertThrows(KDBizException.class, () -> gl.SearchData(params)).getMessage());
	}

	@Test
	public void getAccountItemGivesEachMasteridOnce() {
		// Number 1001 in account table 10 yields its masterid only once, as a one-element list.
		assertEquals(Collections.singletonList("1001"), gl.getAccountItem(10, "1001"));
	}

	@Test
	public void getChildOrgIdGoesDepthFirstWithoutFrozenOrgs() {
		// Depth-first order puts grandchild 304 right after its parent 301 and ahead of sibling
		// 303. Frozen 302 is absent.
		assertEquals(Arrays.asList(301L, 304L, 303L), gl.getChildOrgId("10", gl.getOrgViewId(), 300));
	}
}
