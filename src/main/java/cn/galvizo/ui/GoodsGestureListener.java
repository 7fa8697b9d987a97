/*
 * Turns swipes on a goods block into key presses on the owner and defers single taps:
 * onSingleTapUp posts a GoodsFlingTapTask 500 ms later, which reads and clears the shared
 * suppressTap flag.
 */
package cn.galvizo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.galvizo.CStockManager;

class GoodsGestureListener extends GestureDetector.SimpleOnGestureListener {
   final CBlockGoods owner;
   protected volatile boolean suppressTap = false;

   GoodsGestureListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public boolean onDoubleTap(MotionEvent event) {
      return false;
   }

   public boolean onDown(MotionEvent event) {
      return false;
   }

   // swipes are mapped to key codes: 23 centre, 19 up, 20 down
   public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      Object current = null;
      if(CStockManager.instance != null) {
         current = CStockManager.instance.currentBlock;
      }

      boolean handled = true;
      // A leftward swipe past 120 px with horizontal speed above 80 sends key 23; for example, x
      // moving from 300 to 150 is 150 px. A matching rightward swipe returns false at once.
      if(start.getX() - end.getX() > 120.0F) {
         handled = true;
         if(Math.abs(velocityX) > 80.0F) {
            this.owner.onKeyDown(23, null);
            handled = true;
         }
      } else if(end.getX() - start.getX() > 120.0F && Math.abs(velocityX) > 80.0F) {
         return false;
      }

      // Vertical thresholds are 60 px and speed 40; only the upward case makes the result false.
      if(start.getY() - end.getY() > 60.0F && Math.abs(velocityY) > 40.0F) {
         this.owner.onKeyDown(19, null);
         handled = false;
      } else if(end.getY() - start.getY() > 60.0F && Math.abs(velocityY) > 40.0F) {
         this.owner.onKeyDown(20, null);
      }

      return handled;
   }

   public void onLongPress(MotionEvent event) {
   }

   public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      return false;
   }

   public void onShowPress(MotionEvent event) {
   }

   public boolean onSingleTapConfirmed(MotionEvent event) {
      return true;
   }

   public boolean onSingleTapUp(MotionEvent event) {
      // Nothing is posted if the owner has no handler; returning false leaves the tap unconsumed.
      if(this.owner.handler != null) {
         this.owner.handler.postDelayed(new GoodsFlingTapTask(this), 500L);
      }

      return false;
   }
}
