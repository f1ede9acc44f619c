/*
 * Fetches a general-ledger balance for one account, organization, period and currency and returns
 * it with the currency number. SearchData decodes the fetch code into an amount field, finds the
 * organization's main account book, checks that the requested year and period fall between the
 * book's first period and the current month, resolves the period ID and fills a BalanceQueryParam.
 * For books without a business unit it adds the unfrozen descendant organizations; the JSON form
 * of the parameter goes to the gl BalanceService and the first row's amount is returned when
 * non-zero. Most other methods are lookup helpers for accounts, periods, currencies and the
 * organization tree.
 */
package kd.fi.aifs.business.picknumber;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;

public class GlPickNumber {

	private static final Log logger = LogFactory.getLog(GlPickNumber.class);

	public Map<String,Object> SearchData(Map<String,Object> parameters){
		List<Map<String,Object>> queryData = null;
		Map<String,Object> backData = new HashMap<>();
		// year and period must arrive as Integer objects; the casts fail on any other type.
		int year = (int) parameters.get("year");
		int period = (int)parameters.get("period");
		String orgId = String.valueOf(parameters.get("entity"));
		long accountTableId = Long.parseLong(String.valueOf(parameters.get("accounttable_id")));
		long currencyId = Long.parseLong(String.valueOf(parameters.get("currencyfield_id")));
		long accountId = Long.parseLong(String.valueOf(parameters.get("accountfield_id")));
		// Unknown fetch codes throw here, before any query runs.
		String[] fetch = matchFetchType(String.valueOf(parameters.get("fetchType")));
		String asstactType = String.valueOf(parameters.get("flexfield"));
		String asstactString = String.valueOf(parameters.get("asstact"));
		long asstact = 0;
		// String.valueOf never returns null, so a missing asstact shows up as "null" and leaves
		// the value at 0.
		if (asstactString !=null && asstactString.length()>0 && !asstactString.equals("null")){
			asstact = Long.parseLong(asstactString);
		}
		String fetchType = fetch[0];
		String fetchField = fetch[1];
		String currencyNumber = getCurrencyNumberByid(currencyId);
		QFilter orgFilter = new QFilter("org.id", QCP.equals , Long.parseLong(orgId));
		// Only the book whose book type has accounttype 1 is used, and one is required for the
		// organization.
		QFilter mainBookFilter = new QFilter("bookstype.accounttype" , QCP.equals,  "1");//主账簿类型查询

		DynamicObject book = QueryServiceHelper.queryOne("gl_accountbook",
				"basecurrency.id,basecurrency.name,periodType,bookstype.id,accounttable.id,accounttable.masterid,startperiod.number begindate,startperiod.id beginperiodId,isbizunit",
				new QFilter[]{orgFilter,mainBookFilter});

		if(book == null){
			throw new KDBizException(String.format("AIFS%s",ResManager.loadKDString("没有设置账簿", "GlPickNumber_0","fi-aifs-business")));
		}
		// Builds a yyyyMM-style number: period 7 of a year becomes that year followed by 07, so it
		// compares directly with begindate and nowPeriod.
		int queryPeriod = year*100+period;
		boolean isbizunit = book.getBoolean("isbizunit");
		int begindate;
		if(isbizunit){ //有业务单元查询可取到启用期间
			// The start period number of the book is taken as the earliest allowed period.
			begindate = Integer.parseInt((String) book.get("begindate"));
		}
		else { //取账簿中最小期间
			QFilter periodTypeFilter = new QFilter("periodtype",QCP.equals,book.getLong("periodType"));
			// Sorted by number, so index 0 holds the earliest period of the book's period type.
			DynamicObjectCollection periods = QueryServiceHelper.query("bd_period",
					"number", new QFilter[]{periodTypeFilter}, "number");
			String earlyPeriod = periods.get(0).getString("number");
			begindate = Integer.parseInt(earlyPeriod);
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		// Current month in the same yyyyMM form, used as the upper bound.
		int nowPeriod = Integer.parseInt(df.format(new Date()));
		// 对查询期间进行比对，不能超过当前系统期间
		if (queryPeriod < begindate) {
			throw new KDBizException(String.format("AIFS%s", ResManager.loadKDString("查询期间早于启用期间", "GlPickNumber_1", "fi-aifs-business")));
		}
		if (queryPeriod > nowPeriod) {
			throw new KDBizException(String.format("AIFS%s", ResManager.loadKDString("查询期间大于启用当前系统期间", "GlPickNumber_2", "fi-aifs-business")));
		}
		// The query parameter takes a period ID, so the year and month are resolved to a bd_period
		// row of the book's period type.
		DynamicObject periodGL = getPeriodByYearAndMon(year, period, book.getLong("periodtype"));
		if (periodGL == null) {
			throw new KDBizException(String.format("AIFS%s%s%s%s%s", year, ResManager.loadKDString("年", "GlPickNumber_3", "fi-aifs-business")
					, period, ResManager.loadKDString("月", "GlPickNumber_4", "fi-aifs-business"), ResManager.loadKDString("未找到相应的会计期间，请先维护期间后再查询", "GlPickNumber_5", "fi-aifs-business")));
		}
		BalanceQueryParam param = new BalanceQueryParam();
		param.setBookTypeId(book.getLong("bookstype.id"));
		param.setCurrencyId(currencyId);
		// This cast requires the entity value to be a String.
		param.setOrgId(Long.parseLong((String)parameters.get("entity")));
		param.setPeriodId(periodGL.getLong("id"));
		// Only the single field chosen by the fetch code is requested.
		param.addSelector(fetchField);
		param.setAccountTableId(accountTableId);
		param.addGroupBy("account");
		if(fetchType.equals("FS") || fetchType.equals("LJ")){
			param.addGroupBy("account.dc dc");
		}
		List<Map<String,Long>> assgrp = new ArrayList<>();
		// A dimension combination is added only when flexfield is given; its value is the parsed
		// asstact, or 0.
		if(asstactType != null && asstactType.length()>0 && !asstactType.equals("null")){
			Map<String,Long> ass = new HashMap<>();
			ass.put(asstactType,asstact);
			assgrp.add(ass);
		}
		// The account is always registered, with an empty list when no dimension was given.
		param.setAccountAssgrp(accountId, assgrp);
		if (!isbizunit){
			// Collects the organization's descendants, not the organization itself, and passes
			// them as the organization set.
			List<Long> list = getChildOrgId("10",getOrgViewId(),param.getOrgId());
			param.setOrgIds(list.stream().mapToLong(Long::longValue).toArray());
		}
		String qData = (String) DispatchServiceHelper.invokeBizService("fi",
				"gl",
				"BalanceService",
				"getBalance",
				new Object[] { param.toString() });
		// Replies of null, "null" or "[]" leave the result map empty.
		if (qData !=null && !qData.equals("null") && !qData.equals("[]")) {
			try {
				queryData = JSONUtils.cast(qData, List.class);
			} catch (IOException e) {
				throw new KDBizException(ExceptionUtils.getExceptionStackTraceMessage(e));
			}

			// Only the first row is read; its amount is parsed as a Double and converted with
			// BigDecimal.valueOf.
			Double data = Double.valueOf(queryData.get(0).get(fetchField).toString());
			 BigDecimal dd = BigDecimal.valueOf(data);
			 // A zero amount counts as no data, so the caller then receives an empty map.
			 if (dd.compareTo(BigDecimal.ZERO) != 0){
				 backData.put("data", dd);
				 backData.put("currency", currencyNumber);
			 }
		}
		logger.info("GlPickNumber.SearchData param: " + backData.toString());
		return backData;
	}

	/**
	 * Maps codes 1 to 6 to a short type and a balance field; for example "3" gives JL and
	 * yeardebitlocal, "6" gives Y and endlocal. Any other code, including "null", throws.
	 */
	public String[] matchFetchType(String value){
		String fetchType = null;
		String fetchField = null;
		switch(value){
		case "1":
			fetchType = "JF";
			fetchField = "debitlocal";
			break;
		case "2":
			fetchType = "DF";
			fetchField = "creditlocal";
			break;
		case "3":
			fetchType = "JL";
			fetchField = "yeardebitlocal";
			break;
		case "4":
			fetchType = "DL";
			fetchField = "yearcreditlocal";
			break;
		case "5":
			fetchType = "C";
			fetchField = "beginlocal";
			break;
		case "6":
			fetchType = "Y";
			fetchField = "endlocal";
			break;
		default:
			throw new KDBizException(ResManager.loadKDString("AIFS不存在该取数类型", "GlPickNumber_6",  "fi-aifs-business"));
		}
		return new String[]{fetchType,fetchField};
	}

	/**
	 * Returns the distinct master IDs of accounts with the given number in the given account
	 * table, as strings in query order.
	 */
	public List<String> getAccountItem(long accounttable,String accountNum){
		List<String> list = new ArrayList<>();
		QFilter acTableFilter = new QFilter("accounttable.id",QCP.equals,accounttable);
		QFilter acNumberFilter = new QFilter("number",QCP.equals,accountNum);
		DynamicObjectCollection accounts = QueryServiceHelper.query("bd_accountview","id,number,name,masterid",new QFilter[]{acNumberFilter,acTableFilter});
		if (accounts == null){
			throw new KDBizException(ResManager.loadKDString("AIFS该科目尚未设置", "GlPickNumber_7",  "fi-aifs-business"));
		}
		for (DynamicObject dyn:accounts){
			if(!list.contains(dyn.getString("masterid"))){
				list.add(dyn.getString("masterid"));
			}
		}
		return list;
	}

	/**
	 * Returns the period row with only its id, or null when no period matches the year, period
	 * number and period type.
	 */
	private DynamicObject getPeriodByYearAndMon(int year,int month,Long periodType){
		QFilter fyFilter = new QFilter("periodyear",QCP.equals,year);
		QFilter periodFilter = new QFilter("periodnumber",QCP.equals,month);
		QFilter periodTypeFilter = new QFilter("periodtype",QCP.equals,periodType);//期间类型
		return QueryServiceHelper.queryOne("bd_period","id",new QFilter[]{fyFilter,periodFilter,periodTypeFilter});
	}

	/**
	 * Expects the currency to exist; the number is read straight from the single row.
	 */
	public String getCurrencyNumberByid(long currencyId){
		QFilter idf = new QFilter("id", QCP.equals, currencyId);
		DynamicObject dyn = QueryServiceHelper.queryOne("bd_currency","number",new QFilter[]{idf});
		return dyn.getString("number");
	}

	/**
	 * Walks the default organization view of tree type 10 depth-first: each unfrozen child
	 * (isfreeze 0 or null) is added, followed by its own descendants. The start organization
	 * itself is not included, and an organization without children yields an empty list.
	 */
	public List<Long> getChildOrgId(String ovType,long iOrgViewId,long parentid){
		List<Long> childOrgs = new ArrayList<Long>();
		QFilter freezeFilter = new QFilter("isfreeze",QCP.equals,"0");
		QFilter freezeNullFilter = new QFilter("isfreeze","is null",null);
		freezeFilter.or(freezeNullFilter);
		QFilter fovType = new QFilter("view.treetype",QCP.equals,"10");
		QFilter fisdefault = new QFilter("view.isdefault",QCP.equals,"1");
		QFilter fparentId = new QFilter("parent",QCP.equals,parentid);
		DynamicObjectCollection orgids = QueryServiceHelper.query("bos_org_structure", "org.id id", new QFilter[] { fovType, fparentId,freezeFilter,fisdefault});
		for (DynamicObject orgid:orgids){
			childOrgs.add(orgid.getLong("id"));
			List<Long> children = getChildOrgId(ovType,iOrgViewId,orgid.getLong("id"));
			if (children != null && children.size()>0){
				childOrgs.addAll(children);
			}
		}
		return childOrgs;
	}

	/**
	 * Returns the ID of the first default view schema with tree type 10.
	 */
	public Long getOrgViewId(){
		QFilter defaultFilter = new QFilter("isdefault",QCP.equals,"1");
		QFilter treetypeFilter = new QFilter("treetype",QCP.equals,"10");
		DynamicObjectCollection viewSchemas =QueryServiceHelper.query("bos_org_viewschema" ,"id",new QFilter[] {defaultFilter,treetypeFilter});
		return (Long) viewSchemas.get(0).get("id");
	}

	public boolean isEntityOrg(Long orgId) {
        return true;
    }
}
