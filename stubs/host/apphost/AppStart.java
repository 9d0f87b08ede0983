package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prilano.intro.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the library server stand-in on 127.0.0.1 and the app in Robolectric,
 * its host here, from the launcher SplashScreen; prints which screen came up and saves a PNG of it.
 * mvn -q test -Dtest=AppStart [-Dport=8080] [-Dscreen=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		LibraryServer vServer = new LibraryServer(Integer.getInteger("port", 8080), new File("stubs/server/data"));
		vServer.start();
		System.out.println("Library server stand-in at " + vServer.getURL()
				+ " (Login > Add library with that URL, then log in as reader@library.example / secret123)");

		Activity vSplash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (!vSplash.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		Intent vNext = shadowOf(vSplash).getNextStartedActivity();
		Activity vScreen = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(vNext.getComponent().getClassName()), vNext).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("Screen: " + vScreen.getClass().getName());

		View vRoot = vScreen.getWindow().getDecorView();
		Bitmap vBitmap = Bitmap.createBitmap(vRoot.getWidth(), vRoot.getHeight(), Bitmap.Config.ARGB_8888);
		vRoot.draw(new Canvas(vBitmap));
		File vFile = new File(System.getProperty("screen", "target/screen.png"));
		try (FileOutputStream vOut = new FileOutputStream(vFile)) {
			vBitmap.compress(Bitmap.CompressFormat.PNG, 100, vOut);
		}
		System.out.println("Saved " + vFile.getPath());
		vServer.stop();
	}
}
