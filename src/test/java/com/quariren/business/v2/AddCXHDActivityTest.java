/*
 * Checks the promotion editor's submit order under Robolectric: each pass fills one more field,
 * then must toast the message for the next empty one, while the screen stays open.
 */
package com.quariren.business.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The promotion editor checks amount, gift, gift count and total, in that order, before sending. */
public class AddCXHDActivityTest extends ServerTest {

	@Test
	public void emptyFieldsAreReportedInOrder() {
		AddCXHDActivity editor = Robolectric.buildActivity(AddCXHDActivity.class).setup().get();
		String[][] steps = { { "促销金额不能为空", null }, { "促销赠品不能为空", "80" }, { "赠品数量不能为空", "牛奶" },
				{ "促销总量不能为空", "2" } };
		// Index 0 is never typed into, because the first step's value is null and the first submit
		// meets an empty amount.
		int[] fields = { 0, R.id.cp, R.id.cxzp, R.id.count };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i][1] != null) {
				ActiveActivityTest.type(editor, fields[i], steps[i][1]);
			}
			editor.findViewById(R.id.submit).performClick();
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
		}
		settle();
		assertFalse(editor.isFinishing());
		assertEquals(2, JSON.parseObject(server.state("promotions")).size());
	}
}
