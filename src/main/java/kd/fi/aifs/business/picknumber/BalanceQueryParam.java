/*
 * Holds the criteria for a general-ledger balance query: account table, book type, period,
 * currency, one organization or a set of them, per-account assistant dimension combinations, the
 * amount fields to return and the grouping fields. Callers fill it through setters and add
 * methods, then toString turns the whole object into JSON text, which GlPickNumber sends to the gl
 * balance service. Array and list getters hand out copies, while the assistant map is exposed
 * directly.
 */
package kd.fi.aifs.business.picknumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.util.JSONUtils;

public class BalanceQueryParam
{

	/**
	 * 查询的科目表主表ID
	 */
	private long accountTableId;

	/**
	 * 查询的账簿ID
	 */
	private long bookTypeId;

	/**
	 * 查询期间ID
	 */
	private long periodId;

	/**
	 * 查询币别ID
	 */
	private long currencyId;

	/**
	 * 查询的组织ID
	 */
	private long orgId;

	/**
	 * Set of organizations to query; both the setter and the getter clone the array, so callers
	 * never share it with this object.
	 */
	private long[] orgIds;

	/**
	 * 查询的辅助核算数据集Key为科目的主表ID, Value为该科目查询的核算维度组合, 其中Map的Key为核算维度类别numbe, Map的Value为该核算维度的值, long型
	 */
	private Map<Long, List<Map<String,Long>>> accountAssgrp;

	/**
	 * 查询字段数组
	 */
	private List<String> selectors;

	/**
	 * Grouping fields in insertion order; addGroupBy keeps this list free of duplicates.
	 */
	private List<String> groupBys;

	/**
	 * All three collections are created here, so the add and set methods can use them without null
	 * checks.
	 */
	public BalanceQueryParam() {
		selectors=new ArrayList<String>();
		accountAssgrp = new HashMap<Long, List<Map<String,Long>>>();
		groupBys = new ArrayList<String>();
	}

	/**
	 * 获取多组织
	 * @return 多组织ID的副本
	 */
	public long[] getOrgIds(){
		if(orgIds != null){
			return orgIds.clone();
		}
		return null;
	}

	/**
	 * 设置多组织ID
	 * @param orgIds
	 */
	public void setOrgIds(long[] orgIds){
		if(orgIds == null)
			this.orgIds = null;
		else
			this.orgIds = orgIds.clone();
	}

	public long getAccountTableId()
	{
		return this.accountTableId;
	}

	public void setAccountTableId(long accountTable)
	{
		this.accountTableId = accountTable;
	}

	public List<String> getSelector() {
		if (this.selectors != null) {
			List<String> list = new ArrayList<String>(this.selectors.size());
			list.addAll(this.selectors);
			return list;
		}
		return null;
	}
	/**
	 * 设置需要查询的金额字段 例如期初,本年借方发生为yeardebitlocal等
	 * @param selector
	 */
	public void addSelector(String selector) {
		this.selectors.add(selector);
	}

	public long getOrgId() {
		return this.orgId;
	}

	public void setOrgId(long orgId)
	{
		this.orgId = orgId;
	}

	public long getBookTypeId()
	{
		return this.bookTypeId;
	}

	public void setBookTypeId(long bookTypeId)
	{
		this.bookTypeId = bookTypeId;
	}

	public long getPeriodId()
	{
		return this.periodId;
	}

	public void setPeriodId(long periodId)
	{
		this.periodId = periodId;
	}

	public long getCurrencyId()
	{
		return this.currencyId;
	}

	public void setCurrencyId(long currencyId)
	{
		this.currencyId = currencyId;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it affect this query.
	 */
	public Map<Long, List<Map<String,Long>>> getAccountAssgrp()
	{
		return this.accountAssgrp;
	}

	/**
	 * Replaces any combination list already stored for the same account ID.
	 */
	public void setAccountAssgrp(Long accountId, List<Map<String,Long>> asstTypeValues)
	{
		this.accountAssgrp.put(accountId,asstTypeValues);
	}

	public List<String> getGroupBy() {
		if (groupBys != null) {
			List<String> list = new ArrayList<String>(this.groupBys.size());
			list.addAll(this.groupBys);
			return list;
		}
		return null;
	}

	/**
	 * 取数分组 关联字段如组织 科目等
	 * @param groupBy
	 */
	public void addGroupBy(String groupBy) {
		// A contains check runs before the add, so adding the same field twice leaves a single
		// entry.
		if(!groupBys.contains(groupBy)){
			this.groupBys.add(groupBy);
		}

	}

	@Override
	public String toString() {
		try {
			// Serialization failures are wrapped in a KDException with the system error code
			// instead of being returned as text.
			return JSONUtils.toString(this);
		} catch (Exception e) {
			throw new KDException(BosErrorCode.systemError,e);
		}
	}
}
