// Host stand-in for Android's picture decoder on one point: BitmapFactory.decodeFile returns null for a file it cannot
// decode (a picture still being written, say), where Robolectric's legacy shadow throws. Otherwise it decodes as
// Robolectric does; with native graphics Robolectric's native decoder is used, which already returns null.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

@Implements(value = BitmapFactory.class, shadowPicker = UndecodableBitmapFactory.Picker.class)
public class UndecodableBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeFile(String pathName) {
		return decodeFile(pathName, null);
	}

	@Implementation
	protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
		try {
			return ShadowBitmapFactory.decodeFile(pathName, options);
		} catch (RuntimeException undecodable) {
			return null;
		}
	}

	public static class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(UndecodableBitmapFactory.class, ShadowNativeBitmapFactory.class);
		}
	}
}
