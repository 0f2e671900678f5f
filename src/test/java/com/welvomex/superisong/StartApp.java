package com.welvomex.superisong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvomex.superisong.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (README: the start command): App from the manifest, then the
 * launcher WelcomeActivity and whatever it opens. Prints the visible texts of the screen in front
 * and writes its picture to target/screen.png. Not a test: surefire's default names skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity front = Host.launch(WelcomeActivity.class, null);
		for (int i = 0; i < 5; i++) {
			Host.run(1000);
			Activity next = Host.follow();
			if (next != null) front = next;
		}
		System.out.println("Screen in front: " + front.getClass().getSimpleName());
		for (String text : Host.texts(front)) System.out.println("  " + text);
		View root = front.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}
}
