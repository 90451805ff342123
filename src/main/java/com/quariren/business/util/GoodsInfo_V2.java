/*
 * init does all the work: it groups each goods into the "全部" tab and its own tpn tab, then
 * flattens every tab into one row list plus a left list of category names with their start
 * indexes. The getters hand out copies of those stored lists. The initListview methods differ only
 * in whether each row's SKUs become ShopInfo_item2V2 or ShopcardAdapter entities, stored under
 * "_skulst" or "typeEntitys".
 */
package com.quariren.business.util;

import com.quariren.business.shop.ShopInfo_item2V2;
import com.quariren.business.shopingcard.ShopcardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one goods array into top tabs, left categories and goods rows. Each goods object names
 * its top type ("tpn") and its category ("ctn"). The first tab is "全部", holding every goods;
 * then one tab per top type in order of appearance. Within a tab the rows are grouped by
 * category, categories in order of appearance, and each category's "index" is the row where
 * its goods begin.
 */
public class GoodsInfo_V2 {

	private static final String ALL = "全部";

	/**
	 * Tab names in order of first appearance, with "全部" always first.
	 */
	private List<String> topTitles = new ArrayList<String>();
	/**
	 * Maps each tab name to its flattened rows.
	 */
	private Map<String, List<Map<String, Object>>> entityMap = new HashMap<String, List<Map<String, Object>>>();
	/**
	 * Maps each tab name to its category list; each entry holds "name" and "index", the index as a
	 * string.
	 */
	private Map<String, List<Map<String, String>>> leftMap = new HashMap<String, List<Map<String, String>>>();

	/** Goods of a brand shop's goods list (PurchaseGoodsListActivity). */
	public void initListview2(JSONArray array) {
		init(array, false);
	}

	/** The shop's own goods (ShopInfo_item1V2). */
	public void initListview5(JSONArray array) {
		init(array, false);
	}

	/** The purchased goods (ShopInfo_item2V2): "_skulst" holds ShopInfo_item2V2.typeEntity. */
	public void initListview6(JSONArray array) {
		init(array, true);
	}

	/** The goods of a brand flagship shop (purchase.ShopInfo_item1). */
	public void initListview7(JSONArray array) {
		init(array, false);
	}

	public String[] getTopTitle() {
		return topTitles.toArray(new String[topTitles.size()]);
	}

	public List<Map<String, Object>> getEntityByIdn(String topTitle) {
		List<Map<String, Object>> rows = entityMap.get(topTitle);
		// A new list each time, so callers may add or remove rows; the row maps themselves are
		// shared.
		return rows == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(rows);
	}

	public List<Map<String, String>> getLeftTitle(String topTitle) {
		List<Map<String, String>> left = leftMap.get(topTitle);
		return left == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(left);
	}

	private void init(JSONArray array, boolean purchaseSku) {
		// Cleared so each call replaces what an earlier call built.
		topTitles.clear();
		entityMap.clear();
		leftMap.clear();
		// tab -> (category -> rows), both in order of appearance
		Map<String, LinkedHashMap<String, List<Map<String, Object>>>> groups = new HashMap<String, LinkedHashMap<String, List<Map<String, Object>>>>();
		topTitles.add(ALL);
		groups.put(ALL, new LinkedHashMap<String, List<Map<String, Object>>>());
		for (int i = 0; i < array.length(); i++) {
			JSONObject goods = array.optJSONObject(i);
			Map<String, Object> row = toRow(goods, purchaseSku);
			// optString gives "" when a key is missing, so such goods fall under a tab or category
			// named with the empty string.
			String tpn = goods.optString("tpn");
			String ctn = goods.optString("ctn");
			if (!groups.containsKey(tpn)) {
				topTitles.add(tpn);
				groups.put(tpn, new LinkedHashMap<String, List<Map<String, Object>>>());
			}
			// The same row map goes into both tabs, so a change to it shows in each.
			addRow(groups.get(ALL), ctn, row);
			addRow(groups.get(tpn), ctn, row);
		}
		for (String title : topTitles) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<Map<String, String>> left = new ArrayList<Map<String, String>>();
			// LinkedHashMap keeps categories in the order their first goods appeared.
			for (Map.Entry<String, List<Map<String, Object>>> category : groups.get(title).entrySet()) {
				Map<String, String> tm = new HashMap<String, String>();
				tm.put("name", category.getKey());
				// With category A holding 2 rows and B holding 3, A's index is "0", B's is "2",
				// and the tab has 5 rows.
				tm.put("index", rows.size() + "");
				left.add(tm);
				rows.addAll(category.getValue());
			}
			entityMap.put(title, rows);
			leftMap.put(title, left);
		}
	}

	private void addRow(LinkedHashMap<String, List<Map<String, Object>>> categories, String ctn,
			Map<String, Object> row) {
		List<Map<String, Object>> rows = categories.get(ctn);
		// A category's first row creates its list in the LinkedHashMap, which fixes the category's
		// place in the order.
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			categories.put(ctn, rows);
		}
		rows.add(row);
	}

	/**
	 * One goods row. "cp" and "pp" are the display prices, e.g. cp 12.5 and unit 斤 give
	 * "￥12.5/斤"; "ccp" keeps the raw cp for matching a SKU's cp.
	 */
	private Map<String, Object> toRow(JSONObject goods, boolean purchaseSku) {
		Map<String, Object> tm = new HashMap<String, Object>();
		String unit = goods.optString("unit");
		String cp = goods.optString("cp");
		tm.put("id", goods.optString("gdid"));
		tm.put("gpurl", goods.optString("gpurl"));
		tm.put("gdn", goods.optString("gdn"));
		tm.put("spec", goods.optString("spec"));
		tm.put("unit", unit);
		tm.put("cp", "￥" + cp + "/" + unit);
		// tcp holds the same text as cp.
		tm.put("tcp", "￥" + cp + "/" + unit);
		// Kept without the "￥" and unit, e.g. "12.5".
		tm.put("ccp", cp);
		tm.put("pp", "￥" + goods.optString("pp") + "/" + unit);
		tm.put("sovl", "销量:" + goods.optString("svol"));
		tm.put("ats", goods.optString("ats"));
		// GoodsFootUtil.setGoodsState treats a "0" here as off sale.
		tm.put("state", goods.optString("state"));

		JSONArray skus = goods.optJSONArray("_skulst");
		// The two branches build different SKU types under different keys; only the purchase type
		// carries pnum.
		if (purchaseSku) {
			List<ShopInfo_item2V2.typeEntity> typeEntitys = new ArrayList<ShopInfo_item2V2.typeEntity>();
			for (int j = 0; j < skus.length(); j++) {
				JSONObject sku = skus.optJSONObject(j);
				ShopInfo_item2V2.typeEntity entity = new ShopInfo_item2V2.typeEntity();
				entity.id = sku.optString("skuid");
				entity.cp = sku.optString("cp");
				entity.mp = sku.optString("mp");
				entity.name = sku.optString("skun");
				// optInt gives 0 when stock is missing or not a number.
				entity.stock = sku.optInt("stock");
				entity.unit = sku.optString("unit");
				entity.pnum = sku.optString("pnum");
				typeEntitys.add(entity);
			}
			tm.put("_skulst", typeEntitys);
		} else {
			List<ShopcardAdapter.typeEntity> typeEntitys = new ArrayList<ShopcardAdapter.typeEntity>();
			for (int j = 0; j < skus.length(); j++) {
				JSONObject sku = skus.optJSONObject(j);
				ShopcardAdapter.typeEntity entity = new ShopcardAdapter.typeEntity();
				entity.id = sku.optString("skuid");
				entity.cp = sku.optString("cp");
				entity.mp = sku.optString("mp");
				entity.name = sku.optString("skun");
				entity.stock = sku.optInt("stock");
				entity.unit = sku.optString("unit");
				typeEntitys.add(entity);
			}
			tm.put("typeEntitys", typeEntitys);
		}
		return tm;
	}
}
