/*
 * Checks that choosing a skin from the home menu stores it and recolours both the skin page and
 * the home screen. The home bar starts teal. The parallel arrays give, for each step, the stored
 * skin number, the expected colour, the view to tap, and the home menu icon and tick mipmaps. The
 * loop picks purple and then teal, and checks the skin page at once and the home screen after
 * going back.
 */
package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.mine.activity.ChangeSkinActivity;
import com.utils.DataStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The skin, chosen from the home menu, recolours the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkinTest {

	/**
	 * Opaque ARGB colours that the backgrounds are compared with.
	 */
	private static final int TEAL = 0xFF00C2C0;
	private static final int PURPLE = 0xFF9B4EFF;

	/**
	 * Fails with ClassCastException if the background is not a plain ColorDrawable.
	 */
	static int colorOf(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static int imageOf(AppHost host, int id) {
		return shadowOf(((ImageView) host.view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void purpleThenTealRecoloursSkinPageAndHome() {
		AppHost host = TestAccounts.loggedIn("sina@skin.example", "secret12");
		View homeBar = ((ViewGroup) host.view(R.id.root_layout)).getChildAt(0);
		assertEquals(TEAL, colorOf(homeBar));
		// Index 0 is purple, stored as skin 2, and index 1 is teal, stored as skin 1; each array
		// is read at the same index.
		int[] skins = {2, 1};
		int[] colors = {PURPLE, TEAL};
		int[] picks = {R.id.mine_change_skin_purple, R.id.mine_change_skin_teal};
		int[] menuIcons = {R.mipmap.new_icon10_purple, R.mipmap.new_icon10};
		int[] ticks = {R.mipmap.new_icon19_purple, R.mipmap.new_icon19};
		for (int i = 0; i < skins.length; i++) {
			host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_change_skin);
			host.waitForScreen(ChangeSkinActivity.class, 5000);
			host.click(picks[i]);
			assertEquals(skins[i], (int) DataStorageUtils.readInteger("bodifit_app_skin"));
			// The skin page re-themes at once: its divider lines and the tick on the chosen skin.
			View divider = ((ViewGroup) host.view(picks[i]).getParent()).getChildAt(1);
			// The divider is the second child of the tapped view's parent.
			assertEquals(colors[i], colorOf(divider));
			// Only the chosen skin's tick is checked: purple's at step 0 and teal's at step 1.
			assertEquals(ticks[i], imageOf(host, i == 0 ? R.id.mine_change_skin_purple_check : R.id.mine_change_skin_teal_check));

			host.back();
			host.waitForScreen(New_HomeActivity.class, 5000);
			// homeBar was found before the loop; the same view must change colour while the app
			// returns to home.
			assertEquals(colors[i], colorOf(homeBar));
			assertEquals(menuIcons[i], imageOf(host, R.id.new_home_menu_item_imageview_1));
		}
	}
}
