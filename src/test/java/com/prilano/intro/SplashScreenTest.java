/*
 * Checks that when no user is stored, the splash screen stays up for at least one second, then
 * finishes and starts Login.
 */
package com.prilano.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilano.AppTestBase;
import com.prilano.settings.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestBase {

	@Test
	public void freshInstallShowsTheSplashForASecondThenLogin() throws Exception {
		long vStart = System.currentTimeMillis();
		SplashScreen vSplash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertFalse(vSplash.isFinishing());
		waitFor(() -> vSplash.isFinishing());
		// waitFor advances the looper clock by 20 ms and also sleeps 20 ms of real time per round,
		// so a 1000 ms delay also takes at least 1000 ms of wall-clock time.
		assertTrue(System.currentTimeMillis() - vStart >= 1000);
		assertEquals(Login.class.getName(), shadowOf(vSplash).getNextStartedActivity().getComponent().getClassName());
	}
}
