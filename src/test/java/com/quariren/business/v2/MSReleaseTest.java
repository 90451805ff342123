/*
 * Drives the goods-publishing screen under Robolectric against the test server from ServerTest. A
 * pick comes back as an activity result with code 22 and an "entity" list of ViewEntity. Submit is
 * checked field by field through toasts, and what got stored is read back from server.state(...)
 * as JSON. The helpers open the screen, fake a pick, and submit; submit calls settle() before any
 * check runs.
 */
package com.quariren.business.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quariren.business.ServerTest;
import com.quariren.business.control.MyGridView;
import com.quariren.business.data.DataUtil;
import com.quariren.business.shop.ShopInfo_item1V2;
import com.quariren.sckb.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MSRelease publishes a goods with a picture, checks its fields, and edits/deletes a goods. */
public class MSReleaseTest extends ServerTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views and any load begun
	 * in onCreate exist before the test touches them.
	 */
	private static MSRelease open(Intent intent) {
		return Robolectric.buildActivity(MSRelease.class, intent).setup().get();
	}

	/** Picks one goods through add_goods, as ChooseGoods answers it. */
	private static void pick(MSRelease activity, String id, String name) {
		// The click is needed so there is a started intent that receiveResult can answer; the
		// answer is paired with that request.
		activity.findViewById(R.id.add_goods).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		ViewEntity entity = new ViewEntity();
		entity.setId(id);
		entity.setName(name);
		ArrayList<ViewEntity> picked = new ArrayList<ViewEntity>();
		picked.add(entity);
		// 22 is the result code ChooseGoods sets, as asserted in publishesPickedGoodsWithPicture,
		// so MSRelease treats this as a real pick of one goods.
		shadowOf(activity).receiveResult(pick, 22, new Intent().putExtra("entity", picked));
	}

	private static void submit(MSRelease activity) {
		activity.findViewById(R.id.submit).performClick();
		settle();
	}

	@Test
	public void publishesPickedGoodsWithPicture() {
		final MSRelease activity = open(new Intent());
		// add_goods opens ChooseGoods; search 苹果 there and pick the row.
		activity.findViewById(R.id.add_goods).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseGoods.class.getName(), pick.getComponent().getClassName());
		ChooseGoods choose = Robolectric.buildActivity(ChooseGoods.class, pick).setup().get();
		final ListView list = (ListView) choose.findViewById(R.id.choose_goods_list);
		// The first load must show all eight rows before searching, so the later count of 1 comes
		// from the search and not from that load.
		waitFor(() -> list.getAdapter().getCount() == 8);
		((EditText) choose.findViewById(R.id.choose_goods_key)).setText("苹果");
		choose.findViewById(R.id.choose_goods_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// This ListView has no child views until populateItems builds them, and without them
		// getChildAt(0) would be null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(22, shadowOf(choose).getResultCode());
		// ChooseGoods does not hand its result back by itself here, so its result intent is passed
		// to MSRelease by hand.
		shadowOf(activity).receiveResult(pick, 22, shadowOf(choose).getResultIntent());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.goods_lay);
		assertEquals("红富士苹果", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// The price comparison is titled with the picked goods' name.
		activity.bjq.performClick();
		BJQListActivity bjq = Robolectric.buildActivity(BJQListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("红富士苹果", ((TextView) bjq.findViewById(R.id.titlebar_title)).getText().toString());

		((EditText) activity.findViewById(R.id.cp)).setText("12.50");
		activity.count.setText("30");

		// The grid's "add" cell, then 从相册选择; the gallery answers a picture uri.
		MyGridView grid = (MyGridView) activity.findViewById(R.id.gv_picture);
		// With no picture chosen, position 0 is the add cell; after the gallery answer the adapter
		// holds the picture plus the add cell, hence the count of 2.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		byte[] picture = { 1, 2, 3, 4, 5, 6, 7 };
		Uri uri = Uri.parse("content://com.example.pictures/1");
		// The content resolver now serves these seven bytes for the uri, so the upload can be
		// matched by its size later.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(2, grid.getAdapter().getCount());

		// Refused first (end before start), then saved: the picture is still uploaded.
		activity.time1.setText("2030-01-02 00:00:00");
		// The end is one second before the start, so this first submit must be refused while the
		// picked goods and picture stay on screen.
		activity.time2.setText("2030-01-01 23:59:59");
		submit(activity);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.time2.setText("2030-01-02 23:59:59");
		// IFLOAD is static and outlives the activity; clearing it here lets the assertTrue below
		// prove that this submit set it.
		ShopInfo_item1V2.IFLOAD = false;
		activity.findViewById(R.id.submit).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShopInfo_item1V2.IFLOAD);
		JSONObject stored = null;
		// The goods are found by their price of 12.50. If two match, the last one wins; if none
		// match, stored stays null and the reads below throw.
		for (Object g : JSON.parseObject(server.state("goods")).values()) {
			if ("12.50".equals(((JSONObject) g).getString("cp"))) {
				stored = (JSONObject) g;
			}
		}
		System.out.println("Stored goods: " + stored);
		// bgid and gdn must come from the row picked in ChooseGoods.
		assertEquals("bg1", stored.getString("bgid"));
		assertEquals("红富士苹果", stored.getString("gdn"));
		assertEquals("0", stored.getString("at"));
		assertEquals("30", stored.getString("stock"));
		assertEquals("1", stored.getString("st"));
		String img = stored.getJSONArray("imgs").getString(0);
		assertTrue(img, img.startsWith(server.url() + "img/"));
		// The file name after the last slash keys the server's uploads record, whose value must
		// equal the 7 bytes registered above.
		String name = img.substring(img.lastIndexOf('/') + 1);
		assertEquals(picture.length, JSON.parseObject(server.state("uploads")).getIntValue(name));
	}

	@Test
	public void submitChecksGoodsThenPriceThenStock() {
		MSRelease activity = open(new Intent());
		// With nothing picked, the goods check fires first. Each later step fills only the field
		// that the last toast named, which proves the order goods, price, stock.
		submit(activity);
		assertEquals("需要先添加商品", ShadowToast.getTextOfLatestToast());

		pick(activity, "bg2", "海南香蕉");
		submit(activity);
		assertEquals("现价不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.cp)).setText("6.00");
		submit(activity);
		assertEquals("库存不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(server.state("goods").contains("6.00"));

		// Type 1 whose slot list is refused (an unknown action answers result 1): the screen stays.
		DataUtil.URL = server.url() + "none/";
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
		settle();
		DataUtil.URL = server.url();
		assertEquals(View.VISIBLE, activity.yyms_lay.getVisibility());
	}

	@Test
	public void editLoadsGoodsThenDeletes() {
		// An "id" extra opens the screen in edit mode for goods g6, which is loaded from the
		// server.
		final MSRelease activity = open(new Intent().putExtra("id", "g6"));
		final EditText name = (EditText) activity.findViewById(R.id.goodsName);
		// The name field fills once the goods arrive; settle() then lets the rest of the load
		// finish before any field is read.
		waitFor(() -> name.getText().length() > 0);
		settle();
		assertEquals("修改商品", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
		assertEquals("饮水套餐", name.getText().toString());
		assertEquals("矿泉水一箱加苹果", ((EditText) activity.findViewById(R.id.goodsDesc)).getText().toString());
		assertEquals("15.00", ((EditText) activity.findViewById(R.id.cp)).getText().toString());
		assertEquals("25", activity.count.getText().toString());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.goods_lay);
		assertEquals(2, rows.getChildCount());
		assertEquals("天然矿泉水", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("6", ((EditText) rows.getChildAt(0).findViewById(R.id.count)).getText().toString());
		// A typed quantity stays when another goods is added and the rows are built again.
		((EditText) rows.getChildAt(0).findViewById(R.id.count)).setText("9");
		pick(activity, "bg2", "海南香蕉");
		assertEquals(3, rows.getChildCount());
		assertEquals("9", ((EditText) rows.getChildAt(0).findViewById(R.id.count)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.time2)).getText().toString().endsWith(" 23:59:59"));

		// The right title text only asks for confirmation; the delete is sent by the dialog's
		// positive button.
		activity.findViewById(R.id.titlebar_right_text).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(JSON.parseObject(server.state("goods")).containsKey("g6"));
	}
}
