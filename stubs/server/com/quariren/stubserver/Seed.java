/*
 * Stand-in for the app's backend: the small shop it starts with (all ids listed here).
 * Merchant shop "sp1"; its goods g1..g6 (one SKU each, gs1..gs6) made from base goods bg1..bg8;
 * goods bought from brand shops pg1..pg4 (SKUs pk1..pk12); brand shops "b1" (flagship, sptp 2,
 * goods pd1..pd7, SKUs ps1..ps9) and "b2" (pd8, ps10); cart line sc1 (ps3 x 2); promotions pr1, pr2;
 * registered phone 13800138000. Sales are dated relative to today, so the statistics ranges differ.
 */
package com.quariren.stubserver;

import static com.quariren.stubserver.Backend.a;
import static com.quariren.stubserver.Backend.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class Seed {
	private Seed() {
	}

	static JSONObject create(String url) {
		JSONObject db = new JSONObject(true);
		db.put("shop", o("spid", "sp1", "spn", "达达鲜果铺", "spcre", "9", "isbiz", "0", "istua", "0", "isov", "0",
				"least", "50", "mny", "5", "lourl", img(url, "logo_sp1"), "bgurl", img(url, "bg_sp1"),
				"desc", "达达鲜果铺：当季水果蔬菜，一小时送到家。", "story", "小区门口开了十年的水果店，每天清晨进货。"));
		db.put("corners", a(o("code", "1", "url", img(url, "corner1")), o("code", "2", "url", img(url, "corner2")),
				o("code", "3", "url", img(url, "corner3"))));
		db.put("ads", a(o("adid", "ad1", "adn", "当季水果上新", "adtp", "1", "adp", img(url, "ad1")),
				o("adid", "ad2", "adn", "满50元送货上门", "adtp", "1", "adp", img(url, "ad2"))));
		db.put("categories", a(o("tpn", "生鲜", "ctn", "水果"), o("tpn", "生鲜", "ctn", "蔬菜"), o("tpn", "粮油", "ctn", "大米"),
				o("tpn", "粮油", "ctn", "食用油"), o("tpn", "酒水饮料", "ctn", "饮用水")));

		JSONObject base = new JSONObject(true);
		put(base, "bgid", o("bgid", "bg1", "bgn", "红富士苹果", "spec", "500g", "unit", "袋", "pp", "6.80", "code", "6901234500011", "ctn", "水果"));
		put(base, "bgid", o("bgid", "bg2", "bgn", "海南香蕉", "spec", "1kg", "unit", "把", "pp", "8.50", "code", "6901234500028", "ctn", "水果"));
		put(base, "bgid", o("bgid", "bg3", "bgn", "赣南脐橙", "spec", "2.5kg", "unit", "箱", "pp", "29.90", "code", "6901234500035", "ctn", "水果"));
		put(base, "bgid", o("bgid", "bg4", "bgn", "有机西兰花", "spec", "300g", "unit", "颗", "pp", "5.50", "code", "6901234500042", "ctn", "蔬菜"));
		put(base, "bgid", o("bgid", "bg5", "bgn", "东北大米", "spec", "5kg", "unit", "袋", "pp", "39.90", "code", "6901234500059", "ctn", "大米"));
		put(base, "bgid", o("bgid", "bg6", "bgn", "花生油", "spec", "5L", "unit", "桶", "pp", "89.00", "code", "6901234500066", "ctn", "食用油"));
		put(base, "bgid", o("bgid", "bg7", "bgn", "天然矿泉水", "spec", "550ml", "unit", "瓶", "pp", "2.00", "code", "6901234500073", "ctn", "饮用水"));
		put(base, "bgid", o("bgid", "bg8", "bgn", "小番茄", "spec", "500g", "unit", "盒", "pp", "9.90", "code", "6901234500080", "ctn", "蔬菜"));
		db.put("base", base);

		JSONObject goods = new JSONObject(true);
		put(goods, "gdid", shopGoods("g1", "gs1", "红富士苹果", "脆甜多汁", "0", "", "bg1", "5.80", "100", "1"));
		put(goods, "gdid", shopGoods("g2", "gs2", "海南香蕉", "特价促销", "2", "", "bg2", "6.50", "40", "1"));
		put(goods, "gdid", shopGoods("g3", "gs3", "有机西兰花", "当天采摘", "0", "", "bg4", "4.80", "30", "1"));
		put(goods, "gdid", shopGoods("g4", "gs4", "东北大米", "一元秒杀", "1", "at1", "bg5", "1.00", "10", "1"));
		put(goods, "gdid", shopGoods("g5", "gs5", "花生油", "压榨一级", "0", "", "bg6", "79.00", "20", "0"));
		JSONObject g6 = shopGoods("g6", "gs6", "饮水套餐", "矿泉水一箱加苹果", "3", "", "bg7", "15.00", "25", "1");
		g6.put("bxlst", a(o("bgid", "bg7", "bgn", "天然矿泉水", "qut", "6"), o("bgid", "bg1", "bgn", "红富士苹果", "qut", "1")));
		put(goods, "gdid", g6);
		db.put("goods", goods);

		db.put("sales", a(sale("g1", "红富士苹果", 12, "5.80", "张三", 2), sale("g3", "有机西兰花", 5, "4.80", "李四", 3),
				sale("g1", "红富士苹果", 7, "5.80", "王五", 10), sale("g2", "海南香蕉", 20, "6.50", "张三", 15),
				sale("g3", "有机西兰花", 9, "4.80", "王五", 25), sale("g5", "花生油", 3, "79.00", "赵六", 40),
				sale("g6", "饮水套餐", 6, "15.00", "李四", 60), sale("g4", "东北大米", 4, "1.00", "孙七", 100)));
		db.put("slots", a(o("atid", "at1", "atn", "10:00场"), o("atid", "at2", "atn", "14:00场"), o("atid", "at3", "atn", "20:00场")));
		db.put("express", a(o("expid", "e1", "expn", "顺丰速运", "exptel", "95338"), o("expid", "e2", "expn", "中通快递", "exptel", "95311"),
				o("expid", "e3", "expn", "店铺自送", "exptel", "13800001111")));
		db.put("dtimes", a(o("dtid", "dt1", "btm", "09:00", "etm", "12:00"), o("dtid", "dt2", "btm", "14:00", "etm", "18:00"),
				o("dtid", "dt3", "btm", "18:00", "etm", "21:00")));
		db.put("grades", a(o("mgid", "vip1", "mgn", "普通会员", "mny", "0", "rate", "1.00"),
				o("mgid", "vip2", "mgn", "银卡会员", "mny", "500", "rate", "0.95"),
				o("mgid", "vip3", "mgn", "金卡会员", "mny", "2000", "rate", "0.90")));
		db.put("members", a(o("mid", "m1", "mn", "张三", "tel", "13800000001", "mgid", "vip1"),
				o("mid", "m2", "mn", "李四", "tel", "13800000002", "mgid", "vip2"),
				o("mid", "m3", "mn", "王五", "tel", "13900000003", "mgid", "vip3"),
				o("mid", "m4", "mn", "赵六", "tel", "13700000004", "mgid", "vip1"),
				o("mid", "m5", "mn", "孙七", "tel", "13600000005", "mgid", "vip2")));
		db.put("rivals", a(o("spn", "百果园", "rate", "0.95"), o("spn", "鲜丰超市", "rate", "1.00"), o("spn", "邻里便利店", "rate", "1.10")));
		db.put("template", o("smny", "20", "fmny", "5", "fkm", "3", "lkm", "5", "lrate", "1", "mkm", "10", "mrate", "2", "charges", "0"));

		JSONObject prs = new JSONObject(true);
		put(prs, "promid", o("promid", "pr1", "promn", "订单满100元送花生油", "mny", "100", "giftn", "花生油", "giftq", "1", "promt", "50",
				"btm", date(-5) + " 00:00:00", "etm", date(25) + " 23:59:59", "st", "1"));
		put(prs, "promid", o("promid", "pr2", "promn", "订单满50元送矿泉水", "mny", "50", "giftn", "矿泉水", "giftq", "2", "promt", "100",
				"btm", date(1) + " 00:00:00", "etm", date(30) + " 23:59:59", "st", "0"));
		db.put("promotions", prs);

		JSONObject brands = new JSONObject(true);
		put(brands, "spid", brand(url, "b1", "鲜丰水果旗舰店", "8", "2", "0", 128, "100.00", "从一家果园起步的水果品牌，产地直采。",
				a(o("adid", "bad1", "adn", "旗舰店开业", "adtp", "1", "adp", img(url, "ad_b1_1")),
						o("adid", "bad2", "adn", "产地直采", "adtp", "1", "adp", img(url, "ad_b1_2"))),
				a(o("title", "满减", "mean", "进货满200元减20元", "gdids", a("pd1", "pd2")),
						o("title", "赠品", "mean", "买大米送小番茄", "gdids", a("pd6")))));
		put(brands, "spid", brand(url, "b2", "金龙粮油专营店", "7", "1", "1", 56, "200.00", "三十年粮油老店。", a(), a()));
		db.put("brands", brands);

		JSONObject bg = new JSONObject(true);
		put(bg, "gdid", brandGoods("pd1", "b1", "红富士苹果", "水果", "0", "箱", 320, sku("ps1", "5kg装", "45.00", "55.00", "200"),
				sku("ps2", "10kg装", "85.00", "100.00", "100")));
		put(bg, "gdid", brandGoods("pd2", "b1", "海南香蕉", "水果", "2", "箱", 150, sku("ps3", "整箱", "60.00", "70.00", "80")));
		put(bg, "gdid", brandGoods("pd3", "b1", "赣南脐橙", "水果", "1", "份", 40, sku("ps4", "1kg", "1.00", "12.00", "5")));
		put(bg, "gdid", brandGoods("pd4", "b1", "有机西兰花", "蔬菜", "0", "箱", 88, sku("ps5", "10颗", "30.00", "36.00", "50")));
		put(bg, "gdid", brandGoods("pd5", "b1", "小番茄", "蔬菜", "0", "箱", 64, sku("ps6", "5盒", "40.00", "48.00", "60")));
		put(bg, "gdid", brandGoods("pd6", "b1", "东北大米", "大米", "0", "袋", 210, sku("ps7", "5kg", "35.00", "42.00", "100"),
				sku("ps8", "10kg", "68.00", "80.00", "60")));
		put(bg, "gdid", brandGoods("pd7", "b1", "天然矿泉水", "饮用水", "0", "箱", 500, sku("ps9", "24瓶", "36.00", "45.00", "300")));
		put(bg, "gdid", brandGoods("pd8", "b2", "花生油", "食用油", "0", "桶", 90, sku("ps10", "5L", "79.00", "89.00", "120")));
		db.put("brandgoods", bg);

		JSONObject pg = new JSONObject(true);
		put(pg, "gdid", brandGoods("pg1", "b1", "红富士苹果", "水果", "0", "箱", 25, bought("pk1", "5kg装", "55.00", "60.00", "20", "20"),
				bought("pk2", "10kg装", "99.00", "110.00", "5", "5")));
		put(pg, "gdid", brandGoods("pg2", "b1", "有机西兰花", "蔬菜", "0", "箱", 30, bought("pk3", "10颗", "38.00", "42.00", "30", "30")));
		put(pg, "gdid", brandGoods("pg3", "b1", "东北大米", "大米", "0", "袋", 12, bought("pk4", "5kg", "42.00", "45.00", "10", "12"),
				bought("pk6", "1kg", "9.00", "10.00", "20", "20"), bought("pk7", "2.5kg", "21.00", "23.00", "15", "15"),
				bought("pk8", "10kg", "82.00", "88.00", "8", "8"), bought("pk9", "15kg", "120.00", "130.00", "6", "6"),
				bought("pk10", "20kg", "158.00", "170.00", "5", "5"), bought("pk11", "25kg", "195.00", "210.00", "4", "4"),
				bought("pk12", "50kg", "380.00", "400.00", "2", "2")));
		put(pg, "gdid", brandGoods("pg4", "b1", "天然矿泉水", "饮用水", "0", "箱", 10, bought("pk5", "24瓶", "45.00", "48.00", "8", "10")));
		db.put("purchased", pg);

		db.put("cart", a(o("scid", "sc1", "skuid", "ps3", "qut", "2")));
		db.put("deposit", o("paymny", "500.00", "paid", "0", "upaytps", "2,3", "paytp", "2"));
		db.put("orders", new JSONObject(true));
		db.put("notices", new JSONArray());
		db.put("accounts", a("13800138000"));
		db.put("codes", new JSONArray());
		return db;
	}

	private static String img(String url, String name) {
		return url + "img/" + name + ".png";
	}

	private static String date(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	private static void put(JSONObject map, String idKey, JSONObject item) {
		map.put(item.getString(idKey), item);
	}

	private static JSONObject shopGoods(String gdid, String skuid, String gdn, String desc, String at, String atid,
			String bgid, String cp, String stock, String st) {
		return o("gdid", gdid, "skuid", skuid, "gdn", gdn, "gddesc", desc, "at", at, "atid", atid, "bgid", bgid,
				"bxlst", new JSONArray(), "cp", cp, "stock", stock, "st", st, "stbt", date(-10) + " 00:00:00",
				"stet", date(50) + " 23:59:59", "imgs", new JSONArray());
	}

	private static JSONObject sale(String gdid, String gdn, int qut, String price, String buyn, int daysAgo) {
		return o("gdid", gdid, "gdn", gdn, "qut", qut + "", "price", price, "buyn", buyn, "date", date(-daysAgo));
	}

	private static JSONObject brand(String url, String spid, String spn, String spcre, String sptp, String hasmk, int fans,
			String devmny, String story, JSONArray ads, JSONArray acts) {
		return o("spid", spid, "spn", spn, "spcre", spcre, "sptp", sptp, "hasmk", hasmk, "fans", fans + "", "devmny", devmny,
				"lourl", img(url, "logo_" + spid), "bgurl", img(url, "bg_" + spid), "story", story, "ads", ads, "acts", acts);
	}

	private static JSONObject brandGoods(String gdid, String spid, String gdn, String ctn, String ats, String unit, int svol,
			JSONObject... skus) {
		return o("gdid", gdid, "spid", spid, "gdn", gdn, "spec", skus[0].getString("skun"), "unit", unit, "ctn", ctn,
				"ats", ats, "svol", svol + "", "desc", gdn + "，产地直发，新鲜保证。", "skus", a((Object[]) skus));
	}

	private static JSONObject sku(String skuid, String skun, String cp, String mp, String stock) {
		return o("skuid", skuid, "skun", skun, "cp", cp, "mp", mp, "stock", stock);
	}

	private static JSONObject bought(String skuid, String skun, String cp, String mp, String stock, String pnum) {
		JSONObject k = sku(skuid, skun, cp, mp, stock);
		k.put("pnum", pnum);
		return k;
	}
}
