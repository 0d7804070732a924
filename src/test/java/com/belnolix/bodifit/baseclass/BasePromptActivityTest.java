/*
 * Opens BasePromptActivity directly with a prompt Bundle and checks its text. It then advances the
 * main looper's clock to see whether the page leaves on its own. Without the return flag, the page
 * finishes after 3 s and starts the class named in the Bundle. With the flag, it stays.
 */
package com.belnolix.bodifit.baseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The prompt page shows its text; without a return button it leaves after 3 s for the class it was given. */
@RunWith(RobolectricTestRunner.class)
public class BasePromptActivityTest {

	/**
	 * Builds the Bundle the page reads under "paramsdata": "prompt" holds the text, "is_return"
	 * holds the flag and "classentity" holds the screen to start, here LoginActivity.
	 */
	private ActivityController<BasePromptActivity> open(boolean isReturn) {
		Bundle scene = new Bundle();
		scene.putString("prompt", "Saved");
		scene.putBoolean("is_return", isReturn);
		scene.putSerializable("classentity", LoginActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePromptActivity.class)
				.putExtra("paramsdata", scene);
		return Robolectric.buildActivity(BasePromptActivity.class, intent).setup();
	}

	@Test
	public void withoutReturnButtonLeavesAfterThreeSecondsForTheGivenPage() {
		BasePromptActivity page = open(false).get();
		assertEquals("Saved", ((TextView) page.findViewById(R.id.base_prompt_activity_prompt_text)).getText().toString());

		// At 2900 ms nothing has happened yet. The further 200 ms below brings the total to 3100
		// ms, past the 3 s delay, so the finish and the start of LoginActivity must both happen in
		// that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(page.isFinishing());
		assertNull(shadowOf(page).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(page.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withReturnButtonStays() {
		BasePromptActivity page = open(true).get();
		assertEquals("Saved", ((TextView) page.findViewById(R.id.base_prompt_activity_prompt_text)).getText().toString());
		// Five seconds is well past the delay, so a page that stays here ignores the timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(page.isFinishing());
	}
}
