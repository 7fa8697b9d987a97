package cn.galvizo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockMenu;

/**
 * The app's start as its host runs it: `mvn -q test -Dtest=Launch`. Starts the stand-ins, starts
 * CStock, lets the start play out, prints the screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StandIns.start();
		CStock stock = StandIns.launch().get();
		StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000);
		StandIns.runUntil(() -> false, 1500);
		View root = StandIns.root(stock);
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(root, texts);
		System.out.println("Screen: " + (CStockManager.instance.currentBlock == null ? "-"
				: CStockManager.instance.currentBlock.getClass().getSimpleName()));
		for (String text : texts) {
			System.out.println("  " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/screen.png");
	}
}
