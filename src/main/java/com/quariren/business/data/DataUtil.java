/*
 * Wraps each server endpoint the app calls in a method that copies its arguments into a fresh
 * String-to-String map, keyed by the server's field names, and posts it through the BaseHttp
 * instance obtained for the calling Activity, with the endpoint path appended to URL. The methods
 * keep no state of their own; the only shared state is the static URL base, so changing it
 * redirects every later request. None of them returns a value: a response reaches the caller only
 * through the TaskCallback passed in. EditGoodsV2 is the exception: it runs its own AsyncTask that
 * sends images as file parameters, shows a progress dialog, and calls the callback itself.
 */
package com.quariren.business.data;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.quariren.business.App;
import com.quariren.business.config.Configuration;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields, so any instance behaves the same and can be shared between screens. No
 * method depends on another having run first, and each call builds its own map, so requests issued
 * back to back never share or overwrite each other's parameters.
 */
public class DataUtil {

    /**
     * Base for every endpoint, joined by plain string concatenation, so it must keep its trailing
     * slash (for example URL + "SpOrder/OrderPrint" yields ".../service/SpOrder/OrderPrint"). It
     * is public, static and not final, so any code may reassign it, and the new value applies to
     * every request built after the change.
     */
    public static String URL = "https://www.shop.example/service/";

    /**
     * Sends the caller's city together with a fixed "vt" value of "2" that the caller cannot
     * override; ToShare sends the same fixed pair.
     */
    public void getConfig4App(String city, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("city", city);
        mapping.put("vt", "2");
        // Every wrapper ends with this same call shape. The Activity only selects the BaseHttp
        // instance, and the callback is the sole way the result comes back, since the method
        // returns as soon as post returns.
        BaseHttp.get(context).post(URL + "SysConfig/GetConfig4App", mapping, callback);
    }

    public void SetDefaultAddress(String aid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("aid", aid);
        BaseHttp.get(context).post(URL + "MemberAddress/SetDefaultAddress", mapping, callback);
    }

    /**
     * The password is hashed before it reaches the map, so the plain text is never handed to
     * BaseHttp. The account and the verification code are sent exactly as given, and "cid" is sent
     * with a fixed value that callers cannot set.
     */
    public void Login(String acc, String pw, String mid, String code, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("acc", acc);
        // Hashing happens here, in the wrapper, so callers must pass the raw password; passing an
        // already hashed value would send a hash of the hash.
        mapping.put("pw", MD5Util.MD5(pw));
        mapping.put("mid", mid);
        mapping.put("cid", "");
        mapping.put("code", code);
        BaseHttp.get(context).post(URL + "SpMember/LoginV2", mapping, callback);
    }

    /**
     * Sends the same single "gdid" field as GetGoodsDetailPurchaseGoods but to the SpGoods path.
     * The two differ only in their endpoint, so picking the wrong one returns another service's
     * view of the same id.
     */
    public void GetGoodsDetail(String gdid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        BaseHttp.get(context).post(URL + "SpGoods/GetGoodsDetail", mapping, callback);
    }

    public void GetGoodsDetailPurchaseGoods(String gdid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        BaseHttp.get(context).post(URL + "PurchaseGoods/GetGoodsDetail", mapping, callback);
    }

    public void GetShopNotice(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        BaseHttp.get(context).post(URL + "Merchant/GetShopNotice", mapping, callback);
    }

    /**
     * "pidx" is passed through untouched as a string; the wrappers never parse or increment it, so
     * paging is driven entirely by the caller.
     */
    public void GetEvaluateList(String gdid, String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        mapping.put("pidx", pidx);
        BaseHttp.get(context).post(URL + "Evaluate/GetEvaluateList", mapping, callback);
    }

    /**
     * This three-argument overload posts to SpGoods/GetGoodsListV2, while the no-argument overload
     * of the same name posts to Purchase/GetGoodsListV2 with an empty map, so the argument count
     * alone decides which service answers.
     */
    public void GetGoodsListV2(String isact, String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("isact", isact);
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "SpGoods/GetGoodsListV2", mapping, callback);
    }

    public void GetManageList4Normal(String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "SpGoods/GetManageList4NormalV2", mapping, callback);
    }

    /**
     * Despite its name, posts to Purchase/GetGoodsListV2, the same path as the no-argument
     * GetGoodsListV2, but carries "pidx" and "sewd".
     */
    public void GetGoodsList(String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "Purchase/GetGoodsListV2", mapping, callback);
    }

    /**
     * Endpoints with no parameters still receive an empty, non-null map, so BaseHttp.post is never
     * given null here; every other zero-argument wrapper follows the same pattern.
     */
    public void GetCornerImgList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SysConfig/GetCornerImgList", mapping, callback);
    }

    /**
     * This overload posts to SpMerchant/GetShopHead with an empty map, while the two-argument
     * overload posts "spid" and "sptp" to Purchase/GetShopHead.
     */
    public void GetShopHead(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetShopHead", mapping, callback);
    }

    /**
     * "isuse" is forwarded as the caller's string. No value is checked or converted here, which
     * holds for every flag-like field in these wrappers.
     */
    public void UpdateBiz(String isuse, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("isuse", isuse);
        BaseHttp.get(context).post(URL + "SpMerchant/UpdateBiz", mapping, callback);
    }

    public void GetShopHead(String spid, String sptp, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        mapping.put("sptp", sptp);
        BaseHttp.get(context).post(URL + "Purchase/GetShopHead", mapping, callback);
    }

    public void GetShopHome(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetShopHome", mapping, callback);
    }

    /**
     * The no-argument overload targets SpMerchant/GetShopHomeV2. The four-argument overload of the
     * same name targets Purchase/GetShopHomeV2.
     */
    public void GetShopHomeV2(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetShopHomeV2", mapping, callback);
    }

    /**
     * Builds exactly the same four fields and posts them to the same Purchase/GetShopHomeV2 path
     * as the four-argument GetShopHomeV2, so the two methods send identical requests.
     */
    public void GetPurchaseShopHomeV2(String spid, String hasad, String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        mapping.put("hasad", hasad);
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "Purchase/GetShopHomeV2", mapping, callback);
    }

    /**
     * Same four fields as the V2 call, but sent to Purchase/GetShopHome.
     */
    public void GetPurchaseShopHome(String spid, String hasad, String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        mapping.put("hasad", hasad);
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "Purchase/GetShopHome", mapping, callback);
    }

    public void GetShopHomeV2(String spid, String hasad, String pidx, String sewd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        mapping.put("hasad", hasad);
        mapping.put("pidx", pidx);
        mapping.put("sewd", sewd);
        BaseHttp.get(context).post(URL + "Purchase/GetShopHomeV2", mapping, callback);
    }

    public void GetStoryUrl(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        BaseHttp.get(context).post(URL + "Purchase/GetStoryUrl", mapping, callback);
    }

    public void GetPromotionInfo(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        BaseHttp.get(context).post(URL + "Purchase/GetPromotionInfo", mapping, callback);
    }

    /**
     * This overload sends "spid" to Purchase/GetShopData; the no-argument overload sends nothing
     * to SpMerchant/GetShopData.
     */
    public void GetShopData(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        BaseHttp.get(context).post(URL + "Purchase/GetShopData", mapping, callback);
    }

    /**
     * This overload takes (pidx, otp, exptel) and posts to SpOrder, whereas the two-argument
     * overload takes (otp, pidx) in the opposite order and posts to SpPurchaseOrder. Because every
     * parameter is a String, swapping arguments compiles without complaint, so check the order at
     * call sites.
     */
    public void GetOrderList(String pidx, String otp, String exptel, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("otp", otp);
        mapping.put("exptel", exptel);
        BaseHttp.get(context).post(URL + "SpOrder/GetOrderList", mapping, callback);
    }


    public void GetManageHome(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpGoods/GetManageHome", mapping, callback);
    }


    public void GetGoodsListV2(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Purchase/GetGoodsListV2", mapping, callback);
    }

    public void GetShopData(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetShopData", mapping, callback);
    }

    /**
     * "dytm" is passed as whatever string the caller formats; no date or number handling takes
     * place here.
     */
    public void ApplyDelayed(String odcode, String dytm, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        mapping.put("dytm", dytm);
        BaseHttp.get(context).post(URL + "SpOrder/ApplyDelayed", mapping, callback);
    }

    public void GetAssignInfo(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/GetAssignInfo", mapping, callback);
    }

    /**
     * Sends the order code with "destp" and "desid" side by side; both are opaque strings to this
     * code.
     */
    public void OrderAppoint(String odcode, String destp, String desid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        mapping.put("destp", destp);
        mapping.put("desid", desid);
        BaseHttp.get(context).post(URL + "SpOrder/OrderAppoint", mapping, callback);
    }

    public void CancelOrder(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/CancelOrder", mapping, callback);
    }

    public void OrderSendOut(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/OrderSendOut", mapping, callback);
    }


    public void GetSendOutInfo(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/GetSendOutInfo", mapping, callback);
    }

    /**
     * The single order code is sent under the plural key "odcodes", so the server field name and
     * the parameter name differ here.
     */
    public void OrderBalance(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcodes", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/OrderBalance", mapping, callback);
    }

    public void GiveGift(String odcode, String den, String cl, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        mapping.put("den", den);
        mapping.put("cl", cl);
        BaseHttp.get(context).post(URL + "SpOrder/GiveGift", mapping, callback);
    }

    public void OrderPrint(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/OrderPrint", mapping, callback);
    }

    public void OrderDetail(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/OrderDetail", mapping, callback);
    }

    /**
     * Named like OrderDetail and sending the same "odcode" field, but posts to
     * SpPurchaseOrder/OrderDetail, so the numeric suffix is the only thing that selects the other
     * order service.
     */
    public void OrderDetail1(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpPurchaseOrder/OrderDetail", mapping, callback);
    }

    public void GetDeliveryInfo(String odcode, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "SpOrder/GetDeliveryInfo", mapping, callback);
    }

    public void GetBrandStormList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Brand/GetBrandStormList", mapping, callback);
    }

    /**
     * "ftcd" pairs with the list that GetFlowTypeList returns; both values are forwarded as
     * strings without any checking.
     */
    public void GetFlowList(String pidx, String ftcd, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("ftcd", ftcd);
        BaseHttp.get(context).post(URL + "SpMerchant/GetFlowList", mapping, callback);
    }

    public void GetMemberGradeList(String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        BaseHttp.get(context).post(URL + "SpMemberGrade/GetMemberGradeList", mapping, callback);
    }

    public void GetFlowTypeList(String hasall, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("hasall", hasall);
        BaseHttp.get(context).post(URL + "SpMerchant/GetFlowTypeList", mapping, callback);
    }

    /**
     * The map is filled in a different order from the parameter list, which has no effect because
     * HashMap keys are unordered; only the key names matter.
     */
    public void GetMemberList(String mgid, String key, String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("mgid", mgid);
        mapping.put("key", key);
        BaseHttp.get(context).post(URL + "SpMemberGrade/GetMemberList", mapping, callback);
    }

    public void GetRestList(String key, String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("key", key);
        BaseHttp.get(context).post(URL + "SpMemberGrade/GetRestList", mapping, callback);
    }

    public void CompareGoodsPrice(String pidx, String bgid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        mapping.put("bgid", bgid);
        BaseHttp.get(context).post(URL + "SpGoods/CompareGoodsPrice", mapping, callback);
    }

    public void GetPromotionList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetPromotionList", mapping, callback);
    }

    /**
     * "mny" is sent as the caller's string, so any rounding or formatting of the amount must
     * happen before this call.
     */
    public void ApplyToCash(String ptid, String mny, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("mny", mny);
        mapping.put("ptid", ptid);
        BaseHttp.get(context).post(URL + "SpMerchant/ApplyToCash", mapping, callback);
    }

    public void GetToCashInfo(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetToCashInfo", mapping, callback);
    }

    /**
     * The V2 suffix only tells this overload apart from GetPromotionInfo(spid); it posts "promid"
     * to SpMerchant/GetPromotionInfo, a different path.
     */
    public void GetPromotionInfoV2(String promid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("promid", promid);
        BaseHttp.get(context).post(URL + "SpMerchant/GetPromotionInfo", mapping, callback);
    }

    /**
     * Forwards all eight promotion fields verbatim. Times and amounts are strings whose format is
     * chosen by the caller, and a null argument is stored as a null map value, since HashMap
     * accepts nulls.
     */
    public void EditPromotionInfo(String promid, String mny, String giftn, String giftq, String promt, String btm, String etm, String st, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("promid", promid);
        mapping.put("mny", mny);
        mapping.put("giftn", giftn);
        mapping.put("giftq", giftq);
        mapping.put("promt", promt);
        mapping.put("btm", btm);
        mapping.put("etm", etm);
        mapping.put("st", st);
        BaseHttp.get(context).post(URL + "SpMerchant/EditPromotionInfo", mapping, callback);
    }

    public void OpenBrandStorm(String bgid, String isuse, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("bgid", bgid);
        mapping.put("isuse", isuse);
        BaseHttp.get(context).post(URL + "Brand/OpenBrandStorm", mapping, callback);
    }

    public void OpenTieUpActivity(String isuse, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("isuse", isuse);
        BaseHttp.get(context).post(URL + "SecondKill/OpenTieUpActivity", mapping, callback);
    }

    /**
     * Parameters arrive as (isuse, mny, least) but are put in a different order; the unordered map
     * makes this harmless.
     */
    public void OpenVouchers(String isuse, String mny, String least, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("isuse", isuse);
        mapping.put("least", least);
        mapping.put("mny", mny);
        BaseHttp.get(context).post(URL + "SpMerchant/OpenVouchers", mapping, callback);
    }

    /**
     * "_skulst" is a String that is put in as is, so the caller must hand over an already
     * serialized list; unlike EditGoodsV2, nothing is encoded here.
     */
    public void ManageGoods4Purchase(String gdid, String _skulst, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        mapping.put("_skulst", _skulst);
        BaseHttp.get(context).post(URL + "SpGoods/ManageGoods4Purchase", mapping, callback);
    }

    /**
     * Same "_skulst" convention as ManageGoods4Purchase: the caller serializes the list, and this
     * method only adds the goods id and the state.
     */
    public void GoodsManage(String gdid, String state, String _skulst, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        mapping.put("state", state);
        mapping.put("_skulst", _skulst);
        BaseHttp.get(context).post(URL + "SpGoods/GoodsManage", mapping, callback);
    }

    public void GoodsSalesVolStatistics(String stp, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("stp", stp);
        BaseHttp.get(context).post(URL + "SpStatistics/GoodsSalesVolStatistics", mapping, callback);
    }

    public void UserBuyStatistics(String stp, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("stp", stp);
        BaseHttp.get(context).post(URL + "SpStatistics/UserBuyStatistics", mapping, callback);
    }

    public void GiftStatistics(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpStatistics/GiftStatistics", mapping, callback);
    }

    public void GetTemplate(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Postage/GetTemplate", mapping, callback);
    }

    /**
     * Eight postage fields are forwarded unchanged. Ranges and number formats are not checked
     * here, so any validation must happen before the call.
     */
    public void UpdateTemplate(String smny, String fmny, String fkm, String lkm, String lrate, String mkm, String mrate, String charges, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("smny", smny);
        mapping.put("fmny", fmny);
        mapping.put("fkm", fkm);
        mapping.put("lkm", lkm);
        mapping.put("lrate", lrate);
        mapping.put("mkm", mkm);
        mapping.put("mrate", mrate);
        mapping.put("charges", charges);
        BaseHttp.get(context).post(URL + "Postage/UpdateTemplate", mapping, callback);
    }

    public void GetKey(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Purchase/GetKey", mapping, callback);
    }

    public void GetSuperTypeList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Type/GetSuperTypeList", mapping, callback);
    }

    /**
     * Adds "psize" with a fixed value of "15" that callers cannot change; only "pidx" varies
     * between pages.
     */
    public void GetBrandList(String sewd, String tpid, String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("sewd", sewd);
        mapping.put("tpid", tpid);
        mapping.put("pidx", pidx);
        mapping.put("psize", "15");
        BaseHttp.get(context).post(URL + "Purchase/GetBrandList", mapping, callback);
    }

    /**
     * The parameter named id is sent under the key "gdid". HasMark sends "spid" instead and goes
     * to Purchase/HasMark, so goods and shops are marked through different endpoints.
     */
    public void GoodsHasMark(String id, String hasmk, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", id);
        mapping.put("hasmk", hasmk);
        BaseHttp.get(context).post(URL + "PurchaseGoods/HasMark", mapping, taskCallback);
    }

    /**
     * The parameter named id is sent as "pdid". Quantity travels as "qua" here, while the
     * single-buy methods use "qut", so keep each key exactly as written.
     */
    public void AddShoppingCart(String id, String pdn, String skuid, String skun, String qua, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pdid", id);
        mapping.put("pdn", pdn);
        mapping.put("skuid", skuid);
        mapping.put("skun", skun);
        mapping.put("qua", qua);
        BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart", mapping, taskCallback);
    }

    public void GetShoppingCartInfo(TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetShoppingCartInfo", mapping, taskCallback);
    }

    /**
     * The id is sent under the plural key "scids", the same key the balance and order methods use
     * for cart ids.
     */
    public void DelShoppingCart(String id, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("scids", id);
        BaseHttp.get(context).post(URL + "ShoppingCart/DelShoppingCart", mapping, taskCallback);
    }

    /**
     * Sends the same four keys to the same PurchaseShoppingCart/GetBalanceInfo path as
     * GetBalanceInfo. "_cpidlst" is a caller-serialized string, not a list.
     */
    public void GetShoppingCartBalanceInfo(String scids, String adid, String _cpidlst, String paytp, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("scids", scids);
        mapping.put("adid", adid);
        mapping.put("_cpidlst", _cpidlst);
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetBalanceInfo", mapping, taskCallback);
    }

    /**
     * Posts to ShoppingCart/EditShoppingCart, while EditShoppingCartV2 posts to
     * PurchaseShoppingCart and carries more fields.
     */
    public void EditShoppingCart(String scid, String skuid, String qua, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("scid", scid);
        mapping.put("skuid", skuid);
        mapping.put("qua", qua);
        BaseHttp.get(context).post(URL + "ShoppingCart/EditShoppingCart", mapping, taskCallback);
    }

    /**
     * Shares skuid, qut, adid, cpids and paytp with CreateOrder4SingleBuy, so the values used for
     * this balance request can be reused unchanged when the order is created.
     */
    public void GetBalanceInfo4SingleBuy(String skuid, String qut, String adid, String cpids, String paytp, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("skuid", skuid);
        mapping.put("qut", qut);
        mapping.put("adid", adid);
        mapping.put("cpids", cpids);
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetBalanceInfo4SingleBuy", mapping, taskCallback);
    }

    /**
     * Adds remark, arvtime and invhed to the balance fields. All eight are passed as strings, and
     * null arguments become null map values rather than being dropped.
     */
    public void CreateOrder4SingleBuy(String skuid, String qut, String adid, String cpids, String remark, String arvtime, String invhed, String paytp, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("skuid", skuid);
        mapping.put("qut", qut);
        mapping.put("adid", adid);
        mapping.put("cpids", cpids);
        mapping.put("remark", remark);
        mapping.put("arvtime", arvtime);
        mapping.put("invhed", invhed);
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "SpPurchaseOrder/CreateOrder4SingleBuy", mapping, taskCallback);
    }

    /**
     * Cart ids go in as "scids", the same key as the cart balance request. "_mgdlst" is a
     * caller-serialized string.
     */
    public void CreateOrder4ShoppingCart(String scids, String adid, String _mgdlst, String paytp, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("scids", scids);
        mapping.put("adid", adid);
        mapping.put("_mgdlst", _mgdlst);
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "SpPurchaseOrder/CreateOrder4ShoppingCart", mapping, taskCallback);
    }

    /**
     * Reports a payment result: "odcodes" and "rst" are forwarded exactly as given, with no local
     * interpretation.
     */
    public void PayNotify(String odcodes, String rst, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcodes", odcodes);
        mapping.put("rst", rst);
        BaseHttp.get(context).post(URL + "Order/PayNotify", mapping, taskCallback);
    }

    public void GetMerchantDeposit(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMerchant/GetMerchantDeposit", mapping, callback);
    }

    public void PayMerchantDeposit(String paytp, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "SpMerchant/PayMerchantDeposit", mapping, callback);
    }

    /**
     * Posts the same four keys to the same endpoint as GetShoppingCartBalanceInfo. The extra
     * pay_type argument is not included in the request.
     */
    public void GetBalanceInfo(String scids, String adid, String _cpidlst, String paytp, String pay_type, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("scids", scids);
        mapping.put("adid", adid);
        mapping.put("_cpidlst", _cpidlst);
        mapping.put("paytp", paytp);
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetBalanceInfo", mapping, taskCallback);
    }

    public void GetAddressList(TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "MemberAddress/GetAddressList", mapping, taskCallback);
    }

    public void GetExpressList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpExpress/GetExpressList", mapping, callback);
    }

    /**
     * Seven address fields are copied into the map in an order that differs from the parameters;
     * the order has no effect, only the keys "pes", "pho", "ac", "an" and "addr" matter.
     */
    public void EditAddress(String objtp, String aid, String pes, String pho, String ac, String an, String addr, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("objtp", objtp);
        mapping.put("aid", aid);
        mapping.put("pes", pes);
        mapping.put("ac", ac);
        mapping.put("pho", pho);
        mapping.put("an", an);
        mapping.put("addr", addr);
        BaseHttp.get(context).post(URL + "MemberAddress/EditAddress", mapping, taskCallback);
    }

    /**
     * "exptel" is the same key that the three-argument GetOrderList sends.
     */
    public void EditExpressInfo(String expid, String expn, String exptel, String card, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("expid", expid);
        mapping.put("expn", expn);
        mapping.put("exptel", exptel);
        mapping.put("card", card);
        BaseHttp.get(context).post(URL + "SpExpress/EditExpressInfo", mapping, taskCallback);
    }

    public void DeleteAddress(String aid, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("aid", aid);
        BaseHttp.get(context).post(URL + "MemberAddress/DeleteAddress", mapping, taskCallback);
    }

    public void GetExpressInfo(String expid, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("expid", expid);
        BaseHttp.get(context).post(URL + "SpExpress/GetExpressInfo", mapping, taskCallback);
    }

    /**
     * This overload sends "sid" as well as "aid", and posts to the path spelled
     * "memberAddress/SetDefaultAddress"; the one-argument overload sends only "aid" to
     * "MemberAddress/SetDefaultAddress".
     */
    public void SetDefaultAddress(String sid, String aid, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("sid", sid);
        mapping.put("aid", aid);
        BaseHttp.get(context).post(URL + "memberAddress/SetDefaultAddress", mapping, taskCallback);
    }

    /**
     * Uses the same lower-case "memberAddress" path prefix as the two-argument SetDefaultAddress.
     */
    public void GetDefaultAddress(String sid, String area, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("sid", sid);
        mapping.put("area", area);
        BaseHttp.get(context).post(URL + "memberAddress/GetDefaultAddress", mapping, taskCallback);
    }

    public void GetAllList(TaskCallback taskCallback, Activity activity) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(activity).post(URL + "Area/GetAllList", mapping, taskCallback);
    }

    public void GetMemberInfo(TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMember/GetMemberInfo", mapping, taskCallback);
    }

    /**
     * The nik argument is sent under the key "name" to SpMember/UpdateShopName, so the method
     * name, parameter name and server field all differ.
     */
    public void UpdateInfo(String nik, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("name", nik);
        BaseHttp.get(context).post(URL + "SpMember/UpdateShopName", mapping, taskCallback);
    }

    /**
     * Both the old and the new password are hashed with the same MD5Util call as Login, so all
     * three methods must keep hashing in step or the server will compare different forms.
     */
    public void UpdatePassword(String opw, String npw, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("opw", MD5Util.MD5(opw));
        mapping.put("npw", MD5Util.MD5(npw));
        BaseHttp.get(context).post(URL + "Member/UpdatePassword", mapping, taskCallback);
    }

    /**
     * Takes (otp, pidx), the reverse of the three-argument overload's leading parameters, and
     * posts to SpPurchaseOrder/GetOrderList.
     */
    public void GetOrderList(String otp, String pidx, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("otp", otp);
        mapping.put("pidx", pidx);
        BaseHttp.get(context).post(URL + "SpPurchaseOrder/GetOrderList", mapping, taskCallback);
    }

    public void OrderPay(String odcode, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "Order/OrderPay", mapping, taskCallback);
    }

    public void ConfirmReceipt(String odcode, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "Order/ConfirmReceipt", mapping, taskCallback);
    }

    /**
     * Sends only the order code; which items are added to the cart is decided by the server from
     * that code.
     */
    public void AddShoppingCart4Order(String odcode, TaskCallback taskCallback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odcode", odcode);
        BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart4Order", mapping, taskCallback);
    }

    public void GetProblemTypeList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Order/GetProblemTypeList", mapping, callback);
    }

    /**
     * Uses "odid" rather than the "odcode" key used by the other order calls, so pass the value
     * this endpoint expects.
     */
    public void ApplyCustomer(String odid, String pmtp, String pmdesp, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("odid", odid);
        mapping.put("pmtp", pmtp);
        mapping.put("pmdesp", pmdesp);
        BaseHttp.get(context).post(URL + "Order/ApplyCustomer", mapping, callback);
    }

    public void GetTypeList4Merchant(String spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        BaseHttp.get(context).post(URL + "Type/GetTypeList4Merchant", mapping, callback);
    }

    /**
     * "sewd" and "scan" are both forwarded; this code does not treat them as alternatives or give
     * either one priority.
     */
    public void GetBaseGoodsList(String sewd, String scan, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("sewd", sewd);
        mapping.put("scan", scan);
        BaseHttp.get(context).post(URL + "SpGoods/GetBaseGoodsList", mapping, callback);
    }

    public void GetTimeList4SP(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SecondKill/GetTimeList4SP", mapping, callback);
    }

    public void GetBalance4Expenses(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMember/GetBalance4Expenses", mapping, callback);
    }

    public void GetBalance4Income(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpMember/GetBalance4Income", mapping, callback);
    }

    /**
     * Adds a fixed "at" value of "2" next to the caller's "cid" and "mid"; callers cannot override
     * it.
     */
    public void SaveDeviceInfo(String cid, String mid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("cid", cid);
        mapping.put("at", "2");
        mapping.put("mid", mid);
        BaseHttp.get(context).post(URL + "Push/SaveDeviceInfo", mapping, callback);
    }

    public void HasMark(String spid, String hasmk, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", spid);
        mapping.put("hasmk", hasmk);
        BaseHttp.get(context).post(URL + "Purchase/HasMark", mapping, callback);
    }

    public void GetMarkMerchantList(String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        BaseHttp.get(context).post(URL + "SpMember/GetMarkMerchantList", mapping, callback);
    }

    public void GetMarkGoodsList(String pidx, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("pidx", pidx);
        BaseHttp.get(context).post(URL + "SpMember/GetMarkGoodsList", mapping, callback);
    }

    /**
     * spid is typed Object but cast to String before it is stored, so passing any non-String
     * object throws ClassCastException at this cast, before a request is built. A null passes the
     * cast and is stored as a null value.
     */
    public void GetTotalMoney4Purchase(Object spid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("spid", (String) spid);
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetTotalMoney4Purchase", mapping, callback);
    }

    /**
     * "acc" is the same key Login uses for the account.
     */
    public void GetIdentifyingCode(String acc, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("acc", acc);
        BaseHttp.get(context).post(URL + "Member/GetIdentifyingCode", mapping, callback);
    }

    /**
     * Posts to SpOrder/GetOrderList4Cnt, while SpPurchaseOrderGetOrderList4Cnt posts to the
     * SpPurchaseOrder path of the same name.
     */
    public void GetOrderList4Cnt(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpOrder/GetOrderList4Cnt", mapping, callback);
    }

    public void SpPurchaseOrderGetOrderList4Cnt(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "SpPurchaseOrder/GetOrderList4Cnt", mapping, callback);
    }

    public void GetGoodsInfo(String gdid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        BaseHttp.get(context).post(URL + "SpMerchant/GetGoodsInfo", mapping, callback);
    }

    public void GetMemberGradeTypeList(String hasall, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("hasall", hasall);
        BaseHttp.get(context).post(URL + "SpMemberGrade/GetMemberGradeTypeList", mapping, callback);
    }

    /**
     * Five grade fields are forwarded. "mny" and "rate" are strings, so their format is chosen by
     * the caller.
     */
    public void EditMemberGrade(String mgid, String mcd, String mgn, String mny, String rate, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("mgid", mgid);
        mapping.put("mcd", mcd);
        mapping.put("mgn", mgn);
        mapping.put("mny", mny);
        mapping.put("rate", rate);
        BaseHttp.get(context).post(URL + "SpMemberGrade/EditMemberGrade", mapping, callback);
    }

    /**
     * Assigns using "mid", "rid" and "mgid". DelAppointMember undoes this with only "mgid" and
     * "mid".
     */
    public void AppointMember(String mid, String rid, String mgid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("mid", mid);
        mapping.put("rid", rid);
        mapping.put("mgid", mgid);
        BaseHttp.get(context).post(URL + "SpMemberGrade/AppointMember", mapping, callback);
    }

    public void DelMemberGrade(String mgid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("mgid", mgid);
        BaseHttp.get(context).post(URL + "SpMemberGrade/DelMemberGrade", mapping, callback);
    }

    public void DelAppointMember(String mgid, String mid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("mgid", mgid);
        mapping.put("mid", mid);
        BaseHttp.get(context).post(URL + "SpMemberGrade/DelAppointMember", mapping, callback);
    }

    public void DelGoods(String gdid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("gdid", gdid);
        BaseHttp.get(context).post(URL + "SpGoods/DelGoods", mapping, callback);
    }

    /**
     * Sends six fields, including "seck_skuid" and "isnf", to
     * PurchaseShoppingCart/EditShoppingCartV2; all are plain strings, and any of them may be null.
     */
    public void EditShoppingCartV2(String seck_skuid, String spid, String pdid, String skuid, String qua, String isnf, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("seck_skuid", seck_skuid);
        mapping.put("spid", spid);
        mapping.put("pdid", pdid);
        mapping.put("skuid", skuid);
        mapping.put("qua", qua);
        mapping.put("isnf", isnf);
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/EditShoppingCartV2", mapping, callback);
    }

    /**
     * Unlike every other wrapper, this method does the upload itself: it shows a progress dialog,
     * builds a multipart request in the background with image files attached, and then calls
     * callback.fail() or callback.processResp(result) on the UI thread. The parameters are final
     * because the anonymous task captures them. The caller's _imglst maps are copied, never
     * modified.
     */
    public void EditGoodsV2(final String gdid, final String gdn, final String gddesc, final String at, final String bgid, final String atid, final String _bxlst, final String cp, final String stock, final String st, final String stbt, final String stet, final List<Map<String, String>> _imglst, final TaskCallback callback, final Activity activity) {
        // Runs on the AsyncTask framework: onPreExecute and onPostExecute run on the UI thread,
        // and doInBackground runs on a worker thread, so the network call stays off the UI thread.
        AsyncTask<Void, Void, String> s = new AsyncTask<Void, Void, String>() {

            // Set in onPreExecute and read in onPostExecute, both on the UI thread, so no
            // synchronization is needed. If it were ever left null, the dismiss call would throw.
            Dialog dialog;

            // Shows the progress dialog with empty title and message strings; it is a separate
            // method only so that onPreExecute stays short.
            public void start() {
                dialog = DialogUtil.showProgressDialog(activity, "", "");
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before any background work starts, so it is on screen for
                // the whole upload.
                start();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The HTTP helper is created first so that files can be attached to it while
                    // the image list is walked, before the text part is added.
                    HttpPostUtil http = new HttpPostUtil(URL + "SpGoods/EditGoodsV2");
                    Map<String, String> mapping = new HashMap<String, String>();
                    // These twelve fields are the goods data itself; the image list and the
                    // session fields are added below, after the images are processed.
                    mapping.put("gdid", gdid);
                    mapping.put("gdn", gdn);
                    mapping.put("gddesc", gddesc);
                    mapping.put("at", at);
                    mapping.put("bgid", bgid);
                    mapping.put("atid", atid);
                    mapping.put("_bxlst", _bxlst);
                    mapping.put("cp", cp);
                    mapping.put("stock", stock);
                    mapping.put("st", st);
                    mapping.put("stbt", stbt);
                    mapping.put("stet", stet);

                    // Local images (imgtype "1") are uploaded as files and referenced by file name
                    List<Map<String, String>> imglst = new ArrayList<Map<String, String>>();
                    // A null _imglst throws NullPointerException at size(); the catch below turns
                    // this into a null result, so the callback gets fail() instead of a crash.
                    for (int i = 0; i < _imglst.size(); i++) {
                        // Each entry is copied before anything changes, so rewriting imgpath
                        // affects only the copy that is sent and the caller's list keeps full
                        // local paths, for example for a retry.
                        Map<String, String> currentMap = new HashMap<String, String>(_imglst.get(i));
                        imglst.add(currentMap);
                        String imgpath = currentMap.get("imgpath");
                        // Putting the constant first means an entry with no "imgtype" is treated
                        // as not local instead of throwing. Any value other than "1" passes
                        // through with its imgpath untouched.
                        if ("1".equals(currentMap.get("imgtype"))) {
                            // A local entry whose imgpath is null makes the File constructor throw
                            // NullPointerException, which also ends in fail().
                            File file = new File(imgpath);
                            String fileName = file.getName();
                            // Replaces the full path with the bare name, for example
                            // "/sdcard/a/p.jpg" becomes "p.jpg", and the file is attached under
                            // that same name, so the name is what links a JSON entry to its
                            // uploaded file.
                            currentMap.put("imgpath", fileName);
                            http.addFileParameter(fileName, file);
                        }
                    }
                    // The image list is serialized into one string value, so the server receives
                    // "_imglst" as JSON nested inside the JSON built below.
                    mapping.put("_imglst", JSON.toJSONString(imglst));

                    // This request does not go through BaseHttp, so the account, session id, app
                    // version, "dt" and current city are read from Configuration and App here, at
                    // the moment the request is sent.
                    mapping.put("acc", Configuration.ACC);
                    mapping.put("sid", Configuration.getSID());
                    mapping.put("appv", App.getAppVersionName());
                    mapping.put("dt", Configuration.DT);
                    mapping.put("city", Configuration.CURRENTCITY);

                    // The whole map becomes a single JSON text parameter sent beside the file
                    // parts, instead of one form field per key.
                    String json = JSON.toJSONString(mapping);
                    http.addTextParameter(json);
                    // send returns the raw response bytes. new String(tb) decodes them with the
                    // platform's default charset.
                    byte[] tb = http.send();
                    return new String(tb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the callback check, so it closes even when no
                // callback was given.
                dialog.dismiss();
                // A null callback is allowed: the upload still runs and the dialog still closes,
                // but the result is discarded.
                if (callback != null) {
                    if (result == null) {
                        callback.fail();
                    } else {
                        callback.processResp(result);
                    }
                }
            }
        };

        // AsyncTask.execute must be called from the UI thread. On current Android versions such
        // tasks share one serial background executor, so this upload waits behind any other
        // AsyncTask started the same way.
        s.execute();
    }

    /**
     * The path segment "Deliverytime" is spelled with a lower-case t, and the method name does not
     * match the server action name, so keep the path string exactly as it is.
     */
    public void GetDeliveryTimeList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Deliverytime/GetDeliveryTime", mapping, callback);
    }

    /**
     * The dtid argument is sent as "dtid" to GetDeliveryTimeById.
     */
    public void GetDeliveryTimeInfo(String dtid, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("dtid", dtid);
        BaseHttp.get(context).post(URL + "Deliverytime/GetDeliveryTimeById", mapping, callback);
    }

    public void GetDeliveryTimeZoneList(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "Deliverytime/GetAreaDeliveryTimeZone", mapping, callback);
    }

    /**
     * The atzlst argument is sent under the key "_atzlst" and must already be serialized by the
     * caller. "otzid" is forwarded unchanged.
     */
    public void SaveDeliveryTime(String otzid, String atzlst, TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("otzid", otzid);
        mapping.put("_atzlst", atzlst);
        BaseHttp.get(context).post(URL + "Deliverytime/UpdateDeliveryTime", mapping, callback);
    }

    /**
     * Posts an empty map to the "4Simple" cart endpoint, a separate path from GetShoppingCartInfo.
     */
    public void GetShoppingCartInfo4Simple(TaskCallback callback, Activity context) {
        Map<String, String> mapping = new HashMap<String, String>();
        BaseHttp.get(context).post(URL + "PurchaseShoppingCart/GetShoppingCartInfo4Simple", mapping, callback);
    }

    /**
     * Sends the same fixed "vt" value of "2" as getConfig4App along with the shop id; the map is
     * simply named obj here.
     */
    public void ToShare(String spid, TaskCallback taskCallback, Activity context) {
        Map<String, String> obj = new HashMap<String, String>();
        obj.put("spid", spid);
        obj.put("vt", "2");
        BaseHttp.get(context).post(URL + "Share/ToShare", obj, taskCallback);
    }

}
