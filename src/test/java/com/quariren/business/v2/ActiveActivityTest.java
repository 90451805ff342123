/*
 * Tests the promotions list and its editor AddCXHDActivity against the server's promotions, which
 * are keyed by id. The list loads two promotions; its title-bar button opens the editor with no
 * id, to add one. A tapped row opens it with that row's id, to edit it. The editor builds its
 * title from the amount and the gift when focus moves off them, and fills its two dates through
 * date picker dialogs. It sends them with the radio choice, which decides whether the promotion
 * shows as listed. The list reloads when its activity resumes.
 */
package com.quariren.business.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promotions list (SpMerchant/GetPromotionList) and its editor AddCXHDActivity. */
public class ActiveActivityTest extends ServerTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(AddCXHDActivity editor, int id, String value) {
		((EditText) editor.findViewById(id)).setText(value);
	}

	/**
	 * Renders the adapter's row at index outside any ListView, using a new FrameLayout as the
	 * parent.
	 */
	static View row(ActiveActivity list, int index) {
		return list.adapter.getView(index, null, new android.widget.FrameLayout(list));
	}

	JSONObject promotions() {
		return JSON.parseObject(server.state("promotions"));
	}

	/** Picks a day ahead of today in the picker stand-in that time1/time2 open. */
	static void pick(AddCXHDActivity editor, int id, int daysAhead) {
		editor.findViewById(id).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, and so is updateDate's month, so the month is passed
		// through unchanged.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void addedPromotionIsListed() {
		// The controller is kept so that pause and resume can later make the list reload.
		ActivityController<ActiveActivity> controller = Robolectric.buildActivity(ActiveActivity.class).setup();
		final ActiveActivity list = controller.get();
		waitFor(() -> list.dataList.size() == 2);
		assertEquals("已上架", text(row(list, 0), R.id.state));
		assertEquals("未上架", text(row(list, 1), R.id.state));

		list.findViewById(R.id.titlebar_right_text).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AddCXHDActivity.class.getName(), intent.getComponent().getClassName());
		// Without an id the editor adds a new promotion instead of editing one.
		assertNull(intent.getStringExtra("id"));
		AddCXHDActivity editor = Robolectric.buildActivity(AddCXHDActivity.class, intent).setup().get();
		assertTrue(editor.cp.hasFocus());
		type(editor, R.id.cp, "80");
		type(editor, R.id.cxzp, "牛奶");
		// Moving focus away makes the editor build its title from cp and cxzp: 80 and the gift
		// give the title checked next.
		editor.count.requestFocus();
		assertEquals("订单满80元送牛奶", text(editor, R.id.title));
		type(editor, R.id.count, "2");
		type(editor, R.id.total_count, "30");
		pick(editor, R.id.time1, 2);
		pick(editor, R.id.time2, 9);
		// Start dates are given the start of the day and end dates the end of the day.
		assertTrue(text(editor, R.id.time1).endsWith(" 00:00:00"));
		assertTrue(text(editor, R.id.time2).endsWith(" 23:59:59"));
		((RadioGroup) editor.findViewById(R.id.radio)).check(R.id.radiobutton2);
		editor.findViewById(R.id.submit).performClick();
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(editor.isFinishing());
		// Two promotions already exist, so the new one is pr3.
		JSONObject added = promotions().getJSONObject("pr3");
		assertEquals("牛奶", added.getString("giftn"));
		assertEquals(text(editor, R.id.time1), added.getString("btm"));

		// Pausing and resuming makes the list load again and pick up pr3.
		controller.pause().resume();
		waitFor(() -> list.dataList.size() == 3);
		View last = row(list, 2);
		assertEquals("订单满80元送牛奶", text(last, R.id.name));
		// A row's title is the start and end times joined by " - ".
		assertEquals(text(editor, R.id.time1) + " - " + text(editor, R.id.time2), text(last, R.id.title));
		assertEquals("未上架", text(last, R.id.state));
	}

	@Test
	public void rowOpensEditorThatUpdatesThatPromotion() {
		final ActiveActivity list = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		waitFor(() -> list.dataList.size() == 2);
		// The pull-to-refresh wrapper holds the real ListView under android.R.id.list. Passing the
		// header count as the position targets the first data row, pr1.
		ListView rows = (ListView) list.findViewById(R.id.listview).findViewById(android.R.id.list);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("pr1", intent.getStringExtra("id"));

		final AddCXHDActivity editor = Robolectric.buildActivity(AddCXHDActivity.class, intent).setup().get();
		// cp reading "100" shows pr1 has loaded, so the other fields can be checked.
		waitFor(() -> text(editor, R.id.cp).equals("100"));
		assertEquals("订单满100元送花生油", text(editor, R.id.title));
		assertEquals("花生油", text(editor, R.id.cxzp));
		assertEquals("50", text(editor, R.id.total_count));
		assertEquals(R.id.radiobutton1, editor.radio.getCheckedRadioButtonId());

		// An amount of 0 is refused with the format toast, and the editor stays open.
		type(editor, R.id.cp, "0");
		editor.findViewById(R.id.submit).performClick();
		waitFor(() -> "促销金额格式不正确".equals(ShadowToast.getTextOfLatestToast()));

		type(editor, R.id.cp, "120");
		type(editor, R.id.total_count, "80");
		editor.radio.check(R.id.radiobutton2);
		editor.findViewById(R.id.submit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(editor.isFinishing());
		JSONObject all = promotions();
		assertEquals(2, all.size());
		assertEquals("120", all.getJSONObject("pr1").getString("mny"));
		assertEquals("80", all.getJSONObject("pr1").getString("promt"));
		// radiobutton2 saves st "0", which the list shows as not listed.
		assertEquals("0", all.getJSONObject("pr1").getString("st"));
	}
}
