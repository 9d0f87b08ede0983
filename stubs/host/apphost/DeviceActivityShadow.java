package apphost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in, not app code: managed dialogs as a device runs them. Robolectric's own Activity
 * shadow builds them through onCreateDialog(int) only, so a screen that builds its dialogs in
 * onCreateDialog(int, Bundle) shows none; this runs the framework's own showDialog, dismissDialog
 * and removeDialog instead. robolectric.properties registers it.
 */
@Implements(Activity.class)
public class DeviceActivityShadow extends ShadowActivity {

	@Implementation
	@Override
	protected void showDialog(int id) {
		reflector(FrameworkActivity.class, realActivity).showDialog(id);
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(FrameworkActivity.class, realActivity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(FrameworkActivity.class, realActivity).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(FrameworkActivity.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface FrameworkActivity {

		@Direct
		void showDialog(int id);

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
