/*
 * Stand-in for the app's backend: the in-memory shop (seeded in Seed.java) and one handler
 * per action. Every answer is computed from the state; see StubServer.java for the wire format.
 * Goods rows carry "tpn" (top type name) and "ctn" (category name), rows of one category together,
 * categories grouped under their top type in the order of "categories".
 */
package com.quariren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Backend {
	private static final int PAGE = 20;
	private static final String OK = "操作成功";

	final String url;
	final JSONObject db;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Last number given to new ids per prefix (seeded ids included). */
	private final Map<String, Integer> last = new HashMap<String, Integer>();

	Backend(String url) {
		this.url = url;
		this.db = Seed.create(url);
		db.put("uploads", new JSONObject(true));
		last.put("g", 6);
		last.put("pr", 2);
		last.put("sc", 1);
	}

	/** A new id: prefix and the next number. */
	private String next(String prefix) {
		Integer n = last.get(prefix);
		last.put(prefix, n == null ? 1 : n + 1);
		return prefix + last.get(prefix);
	}

	/** A failed call: result 1 with this message. */
	static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	synchronized String state(String key) {
		Object v = db.get(key);
		return v == null ? null : JSON.toJSONString(v, SerializerFeature.DisableCircularReferenceDetect);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	synchronized String storyPage(String spid) {
		JSONObject shop = spid.equals(db.getJSONObject("shop").getString("spid"))
				? db.getJSONObject("shop") : db.getJSONObject("brands").getJSONObject(spid);
		if (shop == null) {
			return "<html><body><p>店铺不存在</p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + shop.getString("spn") + "</title></head><body><h1>"
				+ shop.getString("spn") + "</h1><p>" + shop.getString("story") + "</p></body></html>";
	}

	/** The whole reply text of one call. */
	synchronized String handle(String action, String data, Map<String, byte[]> files) {
		JSONObject reply = new JSONObject(true);
		try {
			JSONObject p = data.trim().isEmpty() ? new JSONObject() : JSON.parseObject(data);
			reply.put("result", 0);
			reply.put("data", call(action, p == null ? new JSONObject() : p, files));
		} catch (Fail f) {
			reply.put("result", 1);
			reply.put("data", f.getMessage());
		} catch (com.alibaba.fastjson.JSONException e) {
			reply.put("result", 1);
			reply.put("data", "请求格式不正确");
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.put("result", 1);
			reply.put("data", "服务器错误");
		}
		return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
	}

	private Object call(String a, JSONObject p, Map<String, byte[]> files) {
		switch (a) {
		case "SysConfig/GetCornerImgList": return o("_clst", db.get("corners"));
		case "SpMerchant/GetShopHead": return shopHead();
		case "Share/ToShare": return share();
		case "SpMerchant/UpdateBiz": return flag(p, "isbiz");
		case "SecondKill/OpenTieUpActivity": return flag(p, "istua");
		case "SpMerchant/OpenVouchers": return vouchers(p);
		case "SpMerchant/GetShopHomeV2": return o("_agdlst", grouped(shopRows()), "_adlst", db.get("ads"));
		case "SpMerchant/GetGoodsInfo": return goodsInfo(p);
		case "SecondKill/GetTimeList4SP": return o("_atlst", db.get("slots"));
		case "SpGoods/EditGoodsV2": return editGoods(p, files);
		case "SpGoods/DelGoods": return delGoods(p);
		case "SpGoods/GetBaseGoodsList": return baseGoods(p);
		case "SpGoods/CompareGoodsPrice": return compare(p);
		case "SpGoods/GetGoodsDetail": return ownDetail(p);
		case "PurchaseGoods/GetGoodsDetail": return brandDetail(p);
		case "Purchase/GetGoodsListV2": return purchasedList(p);
		case "SpGoods/ManageGoods4Purchase": return manage(p);
		case "SpStatistics/GoodsSalesVolStatistics": return stats(p, true);
		case "SpStatistics/UserBuyStatistics": return stats(p, false);
		case "SpStatistics/GiftStatistics": return gifts();
		case "SpMerchant/GetShopData": return shopData();
		case "SpExpress/GetExpressList": return o("_explst", db.get("express"));
		case "Deliverytime/GetDeliveryTime": return o("_dtlst", db.get("dtimes"));
		case "Postage/GetTemplate": return db.get("template");
		case "Postage/UpdateTemplate": return updateTemplate(p);
		case "SpMerchant/GetPromotionList": return o("_prlst", new JSONArray(new ArrayList<Object>(db.getJSONObject("promotions").values())));
		case "SpMerchant/GetPromotionInfo": return promotion(s(p, "promid"));
		case "SpMerchant/EditPromotionInfo": return editPromotion(p);
		case "SpMemberGrade/GetMemberGradeList": return o("_mglst", page(db.getJSONArray("grades"), s(p, "pidx")));
		case "SpMemberGrade/GetMemberList": return members(p);
		case "Purchase/GetShopHead": return brandHead(p);
		case "Purchase/HasMark": return hasMark(p);
		case "Purchase/GetShopHomeV2": return brandHome(p, false);
		case "Purchase/GetShopHome": return brandHome(p, true);
		case "Purchase/GetPromotionInfo": return brandPromotions(p);
		case "Purchase/GetShopData": return brandData(p);
		case "Purchase/GetStoryUrl": return o("url", url + "Story/Page?spid=" + brand(s(p, "spid")).getString("spid"));
		case "PurchaseShoppingCart/GetShoppingCartInfo4Simple": return o("_gdlst", cartLines());
		case "PurchaseShoppingCart/GetShoppingCartInfo": return cartInfo();
		case "PurchaseShoppingCart/GetTotalMoney4Purchase": return totals(s(p, "spid").isEmpty() ? null : brand(s(p, "spid")));
		case "PurchaseShoppingCart/EditShoppingCartV2": return editCart(p);
		case "ShoppingCart/AddShoppingCart": return addCart(p);
		case "SpMerchant/GetMerchantDeposit": return deposit();
		case "SpMerchant/PayMerchantDeposit": return payDeposit(p);
		case "Order/PayNotify": return payNotify(p);
		case "Member/GetIdentifyingCode": return identifyingCode(p);
		default: throw new Fail("未知接口");
		}
	}

	// ---- the merchant's shop ----

	private JSONObject shop() {
		return db.getJSONObject("shop");
	}

	private Object shopHead() {
		JSONObject s = shop();
		return o("lourl", s.get("lourl"), "bgurl", s.get("bgurl"), "spn", s.get("spn"), "spcre", s.get("spcre"),
				"isbiz", s.get("isbiz"), "istua", s.get("istua"), "isov", s.get("isov"), "least", s.get("least"),
				"mny", s.get("mny"));
	}

	private Object share() {
		JSONObject s = shop();
		return o("title", s.get("spn"), "desc", s.get("desc"), "icon", s.get("lourl"),
				"link", url + "Story/Page?spid=" + s.getString("spid"));
	}

	/** UpdateBiz (isbiz) and OpenTieUpActivity (istua): isuse "0" or "1". */
	private Object flag(JSONObject p, String key) {
		String v = s(p, "isuse");
		if (!v.equals("0") && !v.equals("1")) {
			throw new Fail("参数错误");
		}
		shop().put(key, v);
		return OK;
	}

	private Object vouchers(JSONObject p) {
		String v = s(p, "isuse");
		if (v.equals("1")) {
			String mny = s(p, "mny"), least = s(p, "least");
			if (num(mny) <= 0) {
				throw new Fail("抵用金额格式不正确");
			}
			if (num(least) <= 0) {
				throw new Fail("起用金额格式不正确");
			}
			shop().put("mny", mny);
			shop().put("least", least);
		} else if (!v.equals("0")) {
			throw new Fail("参数错误");
		}
		shop().put("isov", v);
		return OK;
	}

	private Object shopData() {
		int onSale = 0;
		for (Object g : db.getJSONObject("goods").values()) {
			if ("1".equals(((JSONObject) g).getString("st"))) {
				onSale++;
			}
		}
		double takings = 0;
		JSONArray sales = db.getJSONArray("sales");
		for (int i = 0; i < sales.size(); i++) {
			takings += sales.getJSONObject(i).getIntValue("qut") * num(sales.getJSONObject(i).getString("price"));
		}
		return o("_dlst", a(o("name", "商品数", "value", db.getJSONObject("goods").size() + ""),
				o("name", "在售商品", "value", onSale + ""), o("name", "订单数", "value", sales.size() + ""),
				o("name", "营业额", "value", money(takings))));
	}

	// ---- the shop's goods ----

	private JSONObject base(String bgid) {
		JSONObject b = db.getJSONObject("base").getJSONObject(bgid);
		if (b == null) {
			throw new Fail("基础商品不存在");
		}
		return b;
	}

	private JSONObject goods(String gdid) {
		JSONObject g = db.getJSONObject("goods").getJSONObject(gdid);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	private String tpn(String ctn) {
		JSONArray cats = db.getJSONArray("categories");
		for (int i = 0; i < cats.size(); i++) {
			if (cats.getJSONObject(i).getString("ctn").equals(ctn)) {
				return cats.getJSONObject(i).getString("tpn");
			}
		}
		return "";
	}

	private int svol(String gdid) {
		int n = 0;
		JSONArray sales = db.getJSONArray("sales");
		for (int i = 0; i < sales.size(); i++) {
			if (gdid.equals(sales.getJSONObject(i).getString("gdid"))) {
				n += sales.getJSONObject(i).getIntValue("qut");
			}
		}
		return n;
	}

	private String picture(JSONObject g, String fallback) {
		JSONArray imgs = g.getJSONArray("imgs");
		return imgs == null || imgs.isEmpty() ? url + "img/goods_" + fallback + ".png" : imgs.getString(0);
	}

	private List<JSONObject> shopRows() {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object v : db.getJSONObject("goods").values()) {
			JSONObject g = (JSONObject) v;
			JSONObject b = base(g.getString("bgid"));
			JSONObject sku = shopSku(g);
			sku.put("pnum", "0");
			rows.add(o("gdid", g.get("gdid"), "gpurl", picture(g, b.getString("bgid")), "gdn", g.get("gdn"),
					"spec", sku.get("skun"), "cp", g.get("cp"), "pp", sku.get("mp"), "unit", sku.get("unit"),
					"svol", svol(g.getString("gdid")) + "", "ats", g.get("at"), "state", g.get("st"),
					"tpn", tpn(b.getString("ctn")), "ctn", b.get("ctn"), "_skulst", a(sku)));
		}
		return rows;
	}

	/** The one SKU of a shop goods: spec, unit and market price of its base goods (of its parts for a set). */
	private JSONObject shopSku(JSONObject g) {
		JSONObject b = base(g.getString("bgid"));
		String skun = b.getString("spec"), unit = b.getString("unit"), mp = b.getString("pp");
		if (g.getString("at").equals("3")) {
			double sum = 0;
			JSONArray bx = g.getJSONArray("bxlst");
			for (int i = 0; i < bx.size(); i++) {
				sum += num(base(bx.getJSONObject(i).getString("bgid")).getString("pp")) * count(bx.getJSONObject(i).getString("qut"));
			}
			skun = "套餐";
			unit = "份";
			mp = money(sum);
		}
		return o("skuid", g.get("skuid"), "cp", g.get("cp"), "mp", mp, "skun", skun, "stock", g.get("stock"), "unit", unit);
	}

	/** Rows ordered by category (so by top type too), the order within a category kept. */
	private JSONArray grouped(List<JSONObject> rows) {
		JSONArray out = new JSONArray();
		JSONArray cats = db.getJSONArray("categories");
		for (int i = 0; i < cats.size(); i++) {
			for (JSONObject r : rows) {
				if (cats.getJSONObject(i).getString("ctn").equals(r.getString("ctn"))) {
					out.add(r);
				}
			}
		}
		return out;
	}

	private Object goodsInfo(JSONObject p) {
		JSONObject g = goods(s(p, "gdid"));
		JSONArray imgs = new JSONArray();
		for (Object u : g.getJSONArray("imgs")) {
			imgs.add(o("imgpath", u, "imgtype", "0"));
		}
		JSONObject gdi = o("gdn", g.get("gdn"), "gddesc", g.get("gddesc"), "cp", g.get("cp"), "stock", g.get("stock"),
				"stbt", g.get("stbt"), "stet", g.get("stet"), "st", g.get("st"), "at", g.get("at"), "atid", g.get("atid"),
				"bgid", g.get("bgid"), "bgn", base(g.getString("bgid")).get("bgn"));
		return o("_gdi", gdi, "_bxlst", g.get("bxlst"), "_imglst", imgs);
	}

	private Object editGoods(JSONObject p, Map<String, byte[]> files) {
		String gdid = s(p, "gdid");
		JSONObject old = gdid.isEmpty() ? null : goods(gdid);
		String at = s(p, "at");
		if (!Arrays.asList("0", "1", "2", "3").contains(at)) {
			throw new Fail("商品类型不正确");
		}
		JSONObject b = base(s(p, "bgid"));
		String cp = s(p, "cp"), atid = "";
		if (at.equals("1")) {
			atid = s(p, "atid");
			if (!contains(db.getJSONArray("slots"), "atid", atid)) {
				throw new Fail("请选择秒杀时段");
			}
			if (cp.isEmpty()) {
				cp = "1.00";
			}
		}
		if (num(cp) < 0) {
			throw new Fail("现价格式不正确");
		}
		if (count(s(p, "stock")) < 0) {
			throw new Fail("库存格式不正确");
		}
		String stbt = s(p, "stbt"), stet = s(p, "stet");
		if (!stbt.isEmpty() && !stet.isEmpty() && stet.compareTo(stbt) < 0) {
			throw new Fail("结束时间不能早于开始时间");
		}
		JSONArray bx = new JSONArray();
		if (at.equals("3")) {
			JSONArray in = s(p, "_bxlst").isEmpty() ? new JSONArray() : JSON.parseArray(s(p, "_bxlst"));
			for (int i = 0; i < in.size(); i++) {
				JSONObject item = base(in.getJSONObject(i).getString("bgid"));
				if (count(in.getJSONObject(i).getString("qut")) <= 0) {
					throw new Fail("套餐商品数量不正确");
				}
				bx.add(o("bgid", item.get("bgid"), "bgn", item.get("bgn"), "qut", in.getJSONObject(i).getString("qut")));
			}
			if (bx.isEmpty()) {
				throw new Fail("套餐至少需要一个商品");
			}
		}
		JSONArray in = s(p, "_imglst").isEmpty() ? new JSONArray() : JSON.parseArray(s(p, "_imglst"));
		for (int i = 0; i < in.size(); i++) {
			String path = in.getJSONObject(i).getString("imgpath");
			if ("1".equals(in.getJSONObject(i).getString("imgtype")) && (path == null || !files.containsKey(path))) {
				throw new Fail("图片上传失败");
			}
		}
		JSONArray imgs = new JSONArray();
		for (int i = 0; i < in.size(); i++) {
			String path = in.getJSONObject(i).getString("imgpath");
			if ("1".equals(in.getJSONObject(i).getString("imgtype"))) {
				String name = next("up") + "_" + path.replaceAll("[^A-Za-z0-9._-]", "_");
				uploads.put(name, files.get(path));
				db.getJSONObject("uploads").put(name, files.get(path).length);
				imgs.add(url + "img/" + name);
			} else if (path != null && !path.isEmpty()) {
				imgs.add(path);
			}
		}
		JSONObject g = old;
		if (g == null) {
			String id = next("g");
			g = o("gdid", id, "skuid", "gs" + id.substring(1));
		}
		g.put("gdn", s(p, "gdn").isEmpty() ? b.getString("bgn") : s(p, "gdn"));
		g.put("gddesc", s(p, "gddesc"));
		g.put("at", at);
		g.put("atid", atid);
		g.put("bgid", b.getString("bgid"));
		g.put("bxlst", bx);
		g.put("cp", cp);
		g.put("stock", s(p, "stock"));
		g.put("st", s(p, "st").equals("0") ? "0" : "1");
		g.put("stbt", stbt);
		g.put("stet", stet);
		g.put("imgs", imgs);
		db.getJSONObject("goods").put(g.getString("gdid"), g);
		return o("gdid", g.get("gdid"));
	}

	private Object delGoods(JSONObject p) {
		db.getJSONObject("goods").remove(goods(s(p, "gdid")).getString("gdid"));
		return OK;
	}

	private Object baseGoods(JSONObject p) {
		String sewd = s(p, "sewd"), scan = s(p, "scan");
		JSONArray out = new JSONArray();
		for (Object v : db.getJSONObject("base").values()) {
			JSONObject b = (JSONObject) v;
			if (scan.isEmpty() ? b.getString("bgn").contains(sewd) : b.getString("code").equals(scan)) {
				out.add(o("bgid", b.get("bgid"), "bgn", b.get("bgn"), "gpurl", url + "img/goods_" + b.getString("bgid") + ".png",
						"spec", b.get("spec"), "code", b.get("code")));
			}
		}
		return o("_gdlst", out);
	}

	private Object compare(JSONObject p) {
		double pp = num(base(s(p, "bgid")).getString("pp"));
		JSONArray out = new JSONArray();
		JSONArray rivals = db.getJSONArray("rivals");
		for (int i = 0; i < rivals.size(); i++) {
			out.add(o("spn", rivals.getJSONObject(i).get("spn"), "cp", money(pp * rivals.getJSONObject(i).getDoubleValue("rate"))));
		}
		return o("_cplst", page(out, s(p, "pidx")));
	}

	/** SpGoods/GetGoodsDetail: the merchant's own goods, purchased ones or the shop's. */
	private Object ownDetail(JSONObject p) {
		String gdid = s(p, "gdid");
		JSONObject pg = db.getJSONObject("purchased").getJSONObject(gdid);
		if (pg != null) {
			return detail(pg, shop().getString("spid"));
		}
		JSONObject g = db.getJSONObject("goods").getJSONObject(gdid);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		JSONObject b = base(g.getString("bgid"));
		JSONArray pics = new JSONArray();
		for (Object u : g.getJSONArray("imgs")) {
			pics.add(o("rpurl", u));
		}
		if (pics.isEmpty()) {
			pics.add(o("rpurl", picture(g, b.getString("bgid"))));
		}
		return o("_rplst", pics, "_gdi", o("spid", shop().get("spid"), "gdn", g.get("gdn"), "desc", g.get("gddesc")),
				"_skulst", a(shopSku(g)));
	}

	// ---- goods bought from brand shops (Purchase/GetGoodsListV2) ----

	private Object purchasedList(JSONObject p) {
		String sewd = s(p, "sewd");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object v : db.getJSONObject("purchased").values()) {
			if (((JSONObject) v).getString("gdn").contains(sewd)) {
				rows.add(row((JSONObject) v));
			}
		}
		JSONArray all = grouped(rows);
		return o("_gdlst", s(p, "pidx").isEmpty() ? all : page(all, s(p, "pidx")));
	}

	private Object manage(JSONObject p) {
		JSONObject g = db.getJSONObject("purchased").getJSONObject(s(p, "gdid"));
		if (g == null) {
			throw new Fail("商品不存在");
		}
		JSONArray in = s(p, "_skulst").isEmpty() ? new JSONArray() : JSON.parseArray(s(p, "_skulst"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < in.size(); i++) {
			JSONObject sku = find(g.getJSONArray("skus"), "skuid", in.getJSONObject(i).getString("skuid"));
			if (sku == null) {
				throw new Fail("规格不存在");
			}
			if (count(in.getJSONObject(i).getString("stock")) < 0) {
				throw new Fail("库存格式不正确");
			}
			if (num(in.getJSONObject(i).getString("price")) < 0) {
				throw new Fail("价格格式不正确");
			}
			found.add(sku);
		}
		for (int i = 0; i < in.size(); i++) {
			found.get(i).put("stock", count(in.getJSONObject(i).getString("stock")) + "");
			found.get(i).put("cp", in.getJSONObject(i).getString("price"));
		}
		return OK;
	}

	// ---- brand shops and their goods ----

	private JSONObject brand(String spid) {
		JSONObject b = db.getJSONObject("brands").getJSONObject(spid);
		if (b == null) {
			throw new Fail("店铺不存在");
		}
		return b;
	}

	/** A goods row of a brand shop's goods or a purchased goods (both keep "skus"). */
	private JSONObject row(JSONObject g) {
		JSONArray skus = new JSONArray();
		for (Object v : g.getJSONArray("skus")) {
			JSONObject k = (JSONObject) v;
			skus.add(o("skuid", k.get("skuid"), "cp", k.get("cp"), "mp", k.get("mp"), "skun", k.get("skun"),
					"stock", k.get("stock"), "unit", g.get("unit"), "pnum", k.containsKey("pnum") ? k.get("pnum") : "0"));
		}
		JSONObject first = skus.getJSONObject(0);
		return o("gdid", g.get("gdid"), "spid", g.get("spid"), "gpurl", picture(g, g.getString("gdid")), "gdn", g.get("gdn"),
				"spec", g.get("spec"), "cp", first.get("cp"), "pp", first.get("mp"), "unit", g.get("unit"),
				"svol", g.get("svol"), "ats", g.get("ats"), "state", "1", "tpn", tpn(g.getString("ctn")),
				"ctn", g.get("ctn"), "_skulst", skus);
	}

	private Object brandHead(JSONObject p) {
		JSONObject b = brand(s(p, "spid"));
		return o("hasmk", b.get("hasmk"), "lourl", b.get("lourl"), "bgurl", b.get("bgurl"), "spn", b.get("spn"),
				"spcre", b.get("spcre"), "sptp", b.get("sptp"));
	}

	private Object hasMark(JSONObject p) {
		JSONObject b = brand(s(p, "spid"));
		String v = s(p, "hasmk");
		if (!v.equals("0") && !v.equals("1")) {
			throw new Fail("参数错误");
		}
		if (!v.equals(b.getString("hasmk"))) {
			b.put("fans", b.getIntValue("fans") + (v.equals("1") ? 1 : -1));
		}
		b.put("hasmk", v);
		return OK;
	}

	/** The brand's goods matching "sewd", grouped: page "pidx" when paged, else the whole list. */
	private Object brandHome(JSONObject p, boolean paged) {
		JSONObject b = brand(s(p, "spid"));
		String sewd = s(p, "sewd");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object v : db.getJSONObject("brandgoods").values()) {
			JSONObject g = (JSONObject) v;
			if (g.getString("spid").equals(b.getString("spid")) && g.getString("gdn").contains(sewd)) {
				rows.add(row(g));
			}
		}
		JSONObject out = o("_gdlst", paged ? page(grouped(rows), s(p, "pidx")) : grouped(rows));
		if (s(p, "hasad").equals("1")) {
			out.put("_adlst", b.get("ads"));
		}
		return out;
	}

	private Object brandPromotions(JSONObject p) {
		JSONArray acts = brand(s(p, "spid")).getJSONArray("acts");
		JSONArray out = new JSONArray();
		for (int i = 0; i < acts.size(); i++) {
			JSONArray names = new JSONArray();
			for (Object id : acts.getJSONObject(i).getJSONArray("gdids")) {
				JSONObject g = db.getJSONObject("brandgoods").getJSONObject((String) id);
				if (g != null) {
					names.add(o("prn", g.get("gdn")));
				}
			}
			out.add(o("title", acts.getJSONObject(i).get("title"), "mean", acts.getJSONObject(i).get("mean"),
					"_bslst", a(o("mean", "活动商品", "_prlst", names))));
		}
		return o("_adlst", out);
	}

	private Object brandData(JSONObject p) {
		JSONObject b = brand(s(p, "spid"));
		int n = 0, vol = 0;
		for (Object v : db.getJSONObject("brandgoods").values()) {
			if (((JSONObject) v).getString("spid").equals(b.getString("spid"))) {
				n++;
				vol += ((JSONObject) v).getIntValue("svol");
			}
		}
		return o("_dlst", a(o("name", "商品数", "value", n + ""), o("name", "总销量", "value", vol + ""),
				o("name", "关注人数", "value", b.getString("fans")), o("name", "起送金额", "value", b.getString("devmny"))));
	}

	private Object brandDetail(JSONObject p) {
		JSONObject g = db.getJSONObject("brandgoods").getJSONObject(s(p, "gdid"));
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return detail(g, g.getString("spid"));
	}

	private Object detail(JSONObject g, String spid) {
		JSONArray skus = new JSONArray();
		for (Object v : g.getJSONArray("skus")) {
			JSONObject k = (JSONObject) v;
			skus.add(o("skuid", k.get("skuid"), "cp", k.get("cp"), "mp", k.get("mp"), "skun", k.get("skun"),
					"stock", k.get("stock"), "unit", g.get("unit")));
		}
		return o("_rplst", a(o("rpurl", picture(g, g.getString("gdid"))), o("rpurl", url + "img/goods_" + g.getString("gdid") + "_2.png")),
				"_gdi", o("spid", spid, "gdn", g.get("gdn"), "desc", g.get("desc")), "_skulst", skus);
	}

	// ---- the purchase cart ----

	/** {goods, sku} of a brand shop's SKU, or null. */
	private JSONObject[] sku(String skuid) {
		for (Object v : db.getJSONObject("brandgoods").values()) {
			JSONObject k = find(((JSONObject) v).getJSONArray("skus"), "skuid", skuid);
			if (k != null) {
				return new JSONObject[] { (JSONObject) v, k };
			}
		}
		return null;
	}

	private JSONArray cartLines() {
		JSONArray out = new JSONArray();
		JSONArray cart = db.getJSONArray("cart");
		for (int i = 0; i < cart.size(); i++) {
			JSONObject line = cart.getJSONObject(i);
			out.add(o("skuid", line.get("skuid"), "qut", line.get("qut"), "gdid", sku(line.getString("skuid"))[0].get("gdid"),
					"scid", line.get("scid")));
		}
		return out;
	}

	/** tolmny, tolqut and devmny of one brand shop's part of the cart (all of it when shop is null). */
	private JSONObject totals(JSONObject shop) {
		double mny = 0;
		int qut = 0;
		JSONArray cart = db.getJSONArray("cart");
		for (int i = 0; i < cart.size(); i++) {
			JSONObject[] gk = sku(cart.getJSONObject(i).getString("skuid"));
			if (shop == null || gk[0].getString("spid").equals(shop.getString("spid"))) {
				qut += cart.getJSONObject(i).getIntValue("qut");
				mny += cart.getJSONObject(i).getIntValue("qut") * num(gk[1].getString("cp"));
			}
		}
		return o("tolmny", money(mny), "tolqut", qut + "", "devmny", shop == null ? "0.00" : shop.get("devmny"));
	}

	private Object cartInfo() {
		JSONArray rows = new JSONArray();
		JSONArray cart = db.getJSONArray("cart");
		for (int i = 0; i < cart.size(); i++) {
			JSONObject line = cart.getJSONObject(i);
			JSONObject[] gk = sku(line.getString("skuid"));
			JSONObject r = row(gk[0]);
			rows.add(o("scid", line.get("scid"), "spid", gk[0].get("spid"), "spn", brand(gk[0].getString("spid")).get("spn"),
					"gdid", gk[0].get("gdid"), "gdn", gk[0].get("gdn"), "gpurl", r.get("gpurl"), "skuid", gk[1].get("skuid"),
					"skun", gk[1].get("skun"), "qut", line.get("qut"), "cp", gk[1].get("cp"), "mp", gk[1].get("mp"),
					"unit", gk[0].get("unit"), "stock", gk[1].get("stock"), "_skulst", r.get("_skulst")));
		}
		JSONObject t = totals(null);
		return o("tolmny", t.get("tolmny"), "tolqut", t.get("tolqut"), "_gdlst", rows);
	}

	/** The SKU asked for, checked against pdid when that is given, and the new quantity checked. */
	private JSONObject[] cartSku(JSONObject p, int qut) {
		JSONObject[] gk = sku(s(p, "skuid"));
		if (gk == null || (!s(p, "pdid").isEmpty() && !s(p, "pdid").equals(gk[0].getString("gdid")))) {
			throw new Fail("商品规格不存在");
		}
		if (qut > gk[1].getIntValue("stock")) {
			throw new Fail("库存不足");
		}
		return gk;
	}

	private JSONObject cartLine(String skuid) {
		return find(db.getJSONArray("cart"), "skuid", skuid);
	}

	private Object addCart(JSONObject p) {
		int add = count(s(p, "qua"));
		if (add <= 0) {
			throw new Fail("数量不正确");
		}
		JSONObject line = cartLine(s(p, "skuid"));
		int qut = add + (line == null ? 0 : line.getIntValue("qut"));
		JSONObject[] gk = cartSku(p, qut);
		if (line == null) {
			line = o("scid", next("sc"), "skuid", gk[1].get("skuid"));
			db.getJSONArray("cart").add(line);
		}
		line.put("qut", qut + "");
		return o("scid", line.get("scid"), "qut", line.get("qut"));
	}

	private Object editCart(JSONObject p) {
		int qut = count(s(p, "qua"));
		if (qut < 0) {
			throw new Fail("数量不正确");
		}
		JSONObject[] gk = cartSku(p, qut);
		JSONObject line = cartLine(s(p, "skuid"));
		if (qut == 0) {
			if (line != null) {
				db.getJSONArray("cart").remove(line);
			}
		} else if (line == null) {
			db.getJSONArray("cart").add(o("scid", next("sc"), "skuid", s(p, "skuid"), "qut", qut + ""));
		} else {
			line.put("qut", qut + "");
		}
		JSONObject out = totals(brand(gk[0].getString("spid")));
		out.put("_gdlst", cartLines());
		return out;
	}

	// ---- statistics, promotions, members, postage ----

	private Object stats(JSONObject p, boolean goods) {
		String stp = s(p, "stp");
		int days = stp.equals("1") ? 7 : stp.equals("2") ? 30 : stp.equals("3") ? -1 : 0;
		if (days == 0) {
			throw new Fail("统计范围不正确");
		}
		final Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		LocalDate from = LocalDate.now().minusDays(days);
		JSONArray sales = db.getJSONArray("sales");
		for (int i = 0; i < sales.size(); i++) {
			JSONObject sale = sales.getJSONObject(i);
			if (days < 0 || LocalDate.parse(sale.getString("date")).isAfter(from)) {
				String key = sale.getString(goods ? "gdn" : "buyn");
				Integer old = sums.get(key);
				sums.put(key, (old == null ? 0 : old) + (goods ? sale.getIntValue("qut") : 1));
			}
		}
		List<String> keys = new ArrayList<String>(sums.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String x, String y) {
				return sums.get(y) - sums.get(x);
			}
		});
		JSONArray out = new JSONArray();
		for (String k : keys) {
			out.add(goods ? o("gdn", k, "svol", sums.get(k) + "") : o("buyn", k, "buyt", sums.get(k) + ""));
		}
		return o("_glst", out);
	}

	private Object gifts() {
		Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		for (Object v : db.getJSONObject("promotions").values()) {
			String n = ((JSONObject) v).getString("giftn");
			Integer old = sums.get(n);
			sums.put(n, (old == null ? 0 : old) + ((JSONObject) v).getIntValue("giftq"));
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : sums.entrySet()) {
			out.add(o("giftn", e.getKey(), "giftq", e.getValue() + ""));
		}
		return o("_glst", out);
	}

	private JSONObject promotion(String promid) {
		JSONObject pr = db.getJSONObject("promotions").getJSONObject(promid);
		if (pr == null) {
			throw new Fail("促销活动不存在");
		}
		return pr;
	}

	private Object editPromotion(JSONObject p) {
		JSONObject pr = s(p, "promid").isEmpty() ? o("promid", next("pr")) : promotion(s(p, "promid"));
		String mny = s(p, "mny"), giftn = s(p, "giftn"), btm = s(p, "btm"), etm = s(p, "etm");
		if (num(mny) <= 0) {
			throw new Fail("促销金额格式不正确");
		}
		if (giftn.isEmpty()) {
			throw new Fail("促销赠品不能为空");
		}
		if (count(s(p, "giftq")) <= 0) {
			throw new Fail("赠品数量格式不正确");
		}
		if (count(s(p, "promt")) <= 0) {
			throw new Fail("促销总量格式不正确");
		}
		if (!btm.isEmpty() && !etm.isEmpty() && etm.compareTo(btm) < 0) {
			throw new Fail("结束时间不能早于开始时间");
		}
		pr.put("promn", "订单满" + mny + "元送" + giftn);
		pr.put("mny", mny);
		pr.put("giftn", giftn);
		pr.put("giftq", s(p, "giftq"));
		pr.put("promt", s(p, "promt"));
		pr.put("btm", btm);
		pr.put("etm", etm);
		pr.put("st", s(p, "st").equals("1") ? "1" : "0");
		db.getJSONObject("promotions").put(pr.getString("promid"), pr);
		return o("promid", pr.get("promid"));
	}

	private Object members(JSONObject p) {
		String mgid = s(p, "mgid"), key = s(p, "key");
		JSONArray out = new JSONArray();
		JSONArray members = db.getJSONArray("members");
		for (int i = 0; i < members.size(); i++) {
			JSONObject m = members.getJSONObject(i);
			if ((mgid.isEmpty() || mgid.equals(m.getString("mgid")))
					&& (m.getString("mn").contains(key) || m.getString("tel").contains(key))) {
				JSONObject grade = find(db.getJSONArray("grades"), "mgid", m.getString("mgid"));
				out.add(o("mid", m.get("mid"), "mn", m.get("mn"), "tel", m.get("tel"), "mgn", grade == null ? "" : grade.get("mgn")));
			}
		}
		return o("_mblst", page(out, s(p, "pidx")));
	}

	private Object updateTemplate(JSONObject p) {
		JSONObject t = new JSONObject(true);
		for (String k : new String[] { "smny", "fmny", "fkm", "lkm", "lrate", "mkm", "mrate", "charges" }) {
			if (num(s(p, k)) < 0) {
				throw new Fail("运费模版格式不正确");
			}
			t.put(k, s(p, k));
		}
		db.put("template", t);
		return OK;
	}

	// ---- deposit, payment notices, accounts ----

	private JSONObject depositState() {
		return db.getJSONObject("deposit");
	}

	private Object deposit() {
		JSONObject d = depositState();
		String desc = "1".equals(d.getString("paid")) ? "保证金已缴纳，店铺可正常经营。"
				: "缴纳" + d.getString("paymny") + "元保证金后即可开店经营，关店时可申请退还。";
		return o("desc", desc, "paymny", d.get("paymny"), "upaytps", d.get("upaytps"), "paytp", d.get("paytp"));
	}

	private Object payDeposit(JSONObject p) {
		JSONObject d = depositState();
		String paytp = s(p, "paytp");
		if ("1".equals(d.getString("paid"))) {
			throw new Fail("保证金已缴纳，无需重复支付");
		}
		if (paytp.isEmpty() || !Arrays.asList(d.getString("upaytps").split(",")).contains(paytp)) {
			throw new Fail("不支持的支付方式");
		}
		String code = String.format(Locale.ROOT, "DP%s%04d", LocalDate.now().toString().replace("-", ""),
				Integer.parseInt(next("DP").substring(2)));
		db.getJSONObject("orders").put(code, o("odcode", code, "paytp", paytp, "mny", d.get("paymny"), "paid", "0"));
		// Alipay takes sign as an RSA signature of the other order fields when sign_type is RSA,
		// and WeChat's app pay takes sign as an MD5 or HMAC-SHA256 digest keyed with the
		// merchant's API key; here both carry only the hex of a String hashCode, which neither
		// service would verify.
		String sign = Integer.toHexString((code + d.getString("paymny")).hashCode());
		String ali = "partner=\"2088000000000000\"&seller_id=\"deposit@shop.example\"&out_trade_no=\"" + code
				+ "\"&subject=\"商家保证金\"&body=\"商家保证金\"&total_fee=\"" + d.getString("paymny") + "\"&notify_url=\""
				+ url + "Order/PayNotify\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&sign=\"" + sign
				+ "\"&sign_type=\"RSA\"";
		// WeChat issues prepay ids through its unified-order call; here ppid is only "wx" plus the
		// order code.
		JSONObject wx = o("appid", "wx0000000000000000", "partid", "1900000109", "ppid", "wx" + code, "nons",
				Integer.toHexString(code.hashCode()), "tsp", (System.currentTimeMillis() / 1000) + "", "pag", "Sign=WXPay",
				"sign", sign.toUpperCase());
		return o("ordercodes", code, "ali_pm", ali, "wx_pm", wx);
	}

	private Object payNotify(JSONObject p) {
		String rst = s(p, "rst");
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (String code : s(p, "odcodes").split(",")) {
			JSONObject order = db.getJSONObject("orders").getJSONObject(code.trim());
			if (order == null) {
				throw new Fail("订单不存在");
			}
			orders.add(order);
		}
		db.getJSONArray("notices").add(o("odcodes", s(p, "odcodes"), "rst", rst));
		if (rst.equals("0")) {
			for (JSONObject order : orders) {
				order.put("paid", "1");
			}
			depositState().put("paid", "1");
		}
		return OK;
	}

	private Object identifyingCode(JSONObject p) {
		String acc = s(p, "acc");
		if (acc.isEmpty()) {
			throw new Fail("手机号不能为空");
		}
		if (!db.getJSONArray("accounts").contains(acc)) {
			throw new Fail("该手机号未注册");
		}
		String code = String.format(Locale.ROOT, "%06d", Math.abs(next(acc).hashCode()) % 1000000);
		db.getJSONArray("codes").add(o("acc", acc, "code", code));
		return "验证码已发送";
	}

	// ---- helpers ----

	/** A JSON object of key, value pairs, in order. */
	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static JSONArray a(Object... items) {
		return new JSONArray(new ArrayList<Object>(Arrays.asList(items)));
	}

	/** A param as a trimmed string, "" when absent. */
	private static String s(JSONObject p, String key) {
		String v = p.getString(key);
		return v == null ? "" : v.trim();
	}

	/** The number in v, or -1 when v is not a number. */
	private static double num(String v) {
		try {
			return v == null || v.isEmpty() ? -1 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The whole number in v, or -1. */
	private static int count(String v) {
		try {
			return v == null ? -1 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray list, String key, String value) {
		return find(list, key, value) != null;
	}

	/** Page pidx ("1" first, PAGE rows; a missing or bad pidx is page 1). */
	private static JSONArray page(JSONArray all, String pidx) {
		int n = Math.max(1, count(pidx));
		int from = Math.min(all.size(), (n - 1) * PAGE);
		return new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE))));
	}
}
