/*
 * Checks BcmPickNumber.pickNumber and the BcmServiceHelper calls against the stub data file. Each
 * test starts from the shared model, account and entity map and adds the dimension members it
 * needs. The asserted figures are the totals the stub services produce for those members.
 */
package kd.fi.aifs.business.picknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Runs on stubs/data.json: model 1 has the user-defined dimension Product (dseq 11), model 2 a MultiGAAP dimension
 * (dseq 11) and the user-defined dimension Channel (dseq 12).
 */
public class BcmPickNumberTest {

	/**
	 * Entity is fixed at 21 for every test, and callers add year, period, currency or userdefined
	 * keys as each case needs.
	 */
	static Map<String, Object> data(long model, long account) {
		Map<String, Object> data = new HashMap<>();
		data.put("model", model);
		data.put("account", account);
		data.put("entity", 21);
		return data;
	}

	@Test
	public void pickNumberAsksForTheMembersNumbers() {
		Map<String, Object> data = data(1, 11);
		data.put("year", 31);
		data.put("period", 41);
		data.put("currency", 51);
		Map<String, Object> allProducts = BcmPickNumber.pickNumber(data);
		assertEquals(new BigDecimal("120.5"), allProducts.get("data"));
		assertEquals("CNY", allProducts.get("currency"));

		// Adding userdefined1 narrows the same query from all Product members to member 61, so the
		// total drops from 120.5 to 100.5.
		data.put("userdefined1", 61);
		assertEquals(new BigDecimal("100.5"), BcmPickNumber.pickNumber(data).get("data"));
	}

	@Test
	public void pickNumberShiftsUserdefinedPastMultiGAAP() {
		Map<String, Object> data = data(2, 11);
		// On model 2, dseq 11 is MultiGAAP, so member 63 has to land on Channel (dseq 12) to give
		// 7.
		data.put("userdefined1", 63);
		assertEquals(new BigDecimal("7"), BcmPickNumber.pickNumber(data).get("data"));
	}

	@Test
	public void pickNumberGivesAnEmptyMapForAMemberWithoutCells() {
		// Account 12 has no cells in model 1, and the result is an empty map rather than a zero
		// figure.
		assertTrue(BcmPickNumber.pickNumber(data(1, 12)).isEmpty());
	}

	@Test
	public void acctQueryGivesTheGlFigure() {
		Map<String, Object> params = GlPickNumberTest.params("100", 2026, 3, 1001, "6");
		// acctQuery must return exactly what SearchData returns for the same params, so it is
		// compared with a live SearchData call rather than a literal.
		assertEquals(new GlPickNumber().SearchData(params), BcmServiceHelper.acctQuery(params));
	}

	@Test
	public void getModelFilterListsTheModels() {
		// The filter lists the ids of both models in the data file.
		assertEquals("id in (1,2)", BcmServiceHelper.getModelFilter());
	}
}
