/*
 * Loads images from the zendanix folder in assets by file name and wraps each decoded bitmap in a
 * BitmapDrawable tied to the context's resources.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 对话框用的图片，从 assets/zendanix/ 按文件名读取
 */
public class DrawableLoader {

	private Context context;

	public DrawableLoader(Context context) {
		this.context = context;
	}

	public Drawable loadDrawable(String name) {
		try {
			InputStream in = context.getAssets().open("zendanix/" + name);
			try {
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing asset becomes an unchecked IllegalStateException, so callers need not
			// catch IOException.
			throw new IllegalStateException("image missing in assets: " + name, e);
		}
	}
}
