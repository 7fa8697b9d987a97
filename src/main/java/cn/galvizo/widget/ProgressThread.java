/*
 * Runs one animated widget refresh off the main thread. It first shows a short progress step,
 * pushing each frame with updateAppWidget: a progress bar above SDK 8, otherwise growing dots in
 * the status text. It then has UpdateService fill the rows, page controls, line visibility, status
 * text and click intents, and pushes the final views. service.busy is set true at the start and
 * set false only after that last push.
 */
package cn.galvizo.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import cn.galvizo.hy.main.R;

final class ProgressThread extends Thread {
	private final RemoteViews views;
	private final AppWidgetManager manager;
	private final Context context;
	private final int startId;
	private final int appWidgetId;
	final UpdateService service;

	ProgressThread(UpdateService service, RemoteViews views,
			AppWidgetManager manager, Context context,
			int appWidgetId) {
		super();
		this.service = service;
		this.views = views;
		this.manager = manager;
		this.context = context;
		// The only constructor fixes startId at 0, so fillRows always starts from the first row.
		this.startId = 0;
		this.appWidgetId = appWidgetId;
	}

	@Override
	public final void run() {
		if (Build.VERSION.SDK_INT > 8) {
			this.service.busy = true;
			this.views.setViewVisibility(R.id.widget_bottom_4, 8);
			this.views.setViewVisibility(R.id.pull_wjf_progress, 0);
			// Two 800 ms frames: frame 0 sets progress 0 of max 1; frame 1 sets 1 of 1 and swaps
			// the bar back for widget_bottom_4 before pushing.
			for (int i = 0; i < 2; i++) {
				try {
					sleep(800L);
					this.views.setProgressBar(R.id.pull_wjf_progress, 1, i, false);
					if (i == 1) {
						this.views.setViewVisibility(R.id.pull_wjf_progress, 8);
						this.views.setViewVisibility(R.id.widget_bottom_4, 0);
					}
					this.manager.updateAppWidget(new ComponentName(this.context,
							EStockWidget.class), this.views);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			this.service.busy = true;
			// Each frame appends one dot, so the status text goes from one trailing dot to two and
			// then three.
			StringBuffer buffer = new StringBuffer("正在刷新.");

			for (int i = 0; i < 2; i++)
				try {
					sleep(800L);
					this.service.setStatusText(this.views, buffer.append(".").toString());

					this.manager.updateAppWidget(
							new ComponentName(this.context, EStockWidget.class),
							this.views);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		this.service.fillRows(this.context, this.startId, this.views,
				this.appWidgetId);

		// Only the app_widget_provider layout has a page indicator and arrows.
		if (this.service.layoutId == R.layout.app_widget_provider) {
			this.service.setPageIndicator(this.views);
			this.service.setPageArrows(this.views);
		}
		this.service.setLineVisibility(this.views);
		this.service.setStatusText(this.views, "");

		this.service.bindClickIntents(this.views);
		this.manager.updateAppWidget(new ComponentName(this.context,
				EStockWidget.class), this.views);
		this.service.busy = false;
	}
}
