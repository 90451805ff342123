/*
 * Launches MainTabActivity through Robolectric with the setup from ServerTest and waits until the
 * shop name view is filled. It then checks the title, the shop name, the rating and the right
 * title-bar icon.
 */
package com.quariren.business;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.quariren.sckb.R;
import com.zj.foot_city.view.WhiteStarBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher opens the shop page with the head from SpMerchant/GetShopHead. */
public class MainTabActivityTest extends ServerTest {

	@Test
	public void launcherShowsShopHead() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.shop_title);
		// The head arrives asynchronously, so the test polls until the shop name is non-empty
		// before asserting.
		waitFor(() -> name.getText().length() > 0);
		TextView title = (TextView) activity.findViewById(R.id.titlebar_title);
		System.out.println("First screen: title \"" + title.getText() + "\", shop \"" + name.getText() + "\"");
		assertEquals("达达店铺", title.getText().toString());
		assertEquals("达达鲜果铺", name.getText().toString());
		// The 0.001 delta allows for float rounding of the rating.
		assertEquals(4.5f, ((WhiteStarBar) activity.findViewById(R.id.room_ratingbar)).getRating(), 0.001f);
		ImageView right = (ImageView) activity.findViewById(R.id.titlebar_right);
		// The icon is checked through the view's tag because an ImageView has no getter for its
		// resource id.
		assertEquals(R.drawable.titlebar10, right.getTag());
	}
}
