/*
 * Cycles through the block groups in UpdateService.items for layouts other than
 * app_widget_provider until the service is stopped, redrawing after each advance.
 * service.rowsPerPage is reused here as an elapsed-milliseconds counter.
 */
package cn.galvizo.widget;

import cn.galvizo.hy.main.R;
import cn.galvizo.widget.block.BlockGroup;

final class RefreshThread extends Thread {
	final UpdateService service;

	RefreshThread(UpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		// Every 5 seconds advance to the next block group and redraw
		while ((this.service.layoutId != R.layout.app_widget_provider)
				&& (!this.service.stopped)) {
			try {
				Thread.sleep(200L);
				// Each 200 ms tick adds 200 until the counter reaches 5000; after 25 ticks, the
				// 26th tick resets it and advances, which is about 5.2 s per group.
				if (this.service.rowsPerPage < 5000) {
					this.service.rowsPerPage += 200;
					continue;
				}
				this.service.rowsPerPage = 0;
				this.service.startIndex++;
				int count = UpdateService.items == null ? 0 : UpdateService.items.size();
				// Wraps to the first group when the index passes the end, the list is null or
				// empty, or the next group has blank text.
				if ((this.service.startIndex >= count)
						|| (UpdateService.items == null)
						|| (UpdateService.items.size() <= 0)
						|| (((BlockGroup) UpdateService.items
								.get(this.service.startIndex))
								.hasBlankText())) {
					this.service.startIndex = 0;
				}
				this.service.redraw();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				// The list shrank while being read; start again from the first group.
				this.service.startIndex = 0;
			}
		}
	}
}
