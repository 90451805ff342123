/*
 * Drives the postage template screen against the test server for a save the server refuses. The
 * test first waits for the stored template to fill the fkm field, then enters a non-numeric value
 * and presses save. It checks that the server's rejection text is toasted and that the server-side
 * template still holds the original fkm.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The postage template (in PostageActivity): a save the server rejects. */
public class ShopInfo_item4Test extends ServerTest {

	@Test
	public void rejectedSaveToastsServerMessageAndKeepsTemplate() {
		final Activity postage = Robolectric.buildActivity(PostageActivity.class).setup().get();
		final EditText fkm = (EditText) postage.findViewById(R.id.fkm);
		// Waiting for "3" ensures the loaded template has reached the field before it is
		// overwritten, so a late load cannot replace the edit.
		waitFor(() -> fkm.getText().toString().equals("3"));
		fkm.setText("三");
		postage.findViewById(R.id.postage_save).performClick();
		waitFor(() -> "运费模版格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", com.alibaba.fastjson.JSON.parseObject(server.state("template")).getString("fkm"));
	}
}
