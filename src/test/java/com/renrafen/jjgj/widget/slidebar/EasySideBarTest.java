/*
 * Lays out a 40 x 400 EasySideBar with four items and sends it touch events, recording each
 * reported index and letter. In the eager mode, a down or move event reports a letter each time
 * the item under the finger changes. In the lazy mode, only the item under the finger at ACTION_UP
 * is reported, and a cancel reports nothing.
 */
package com.renrafen.jjgj.widget.slidebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renrafen.jjgj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The letter bar of the choosers (province, city, estate ...): the letter under the finger is the one reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EasySideBarTest {

    private final List<String> selected = new ArrayList<>();
    private EasySideBar sideBar;

    @Before
    public void setUp() {
        sideBar = new EasySideBar(RuntimeEnvironment.getApplication());
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        sideBar.setIndexItems(new String[]{"#", "A", "B", "C"});
        sideBar.setOnSelectIndexItemListener((index, letter) -> selected.add(index + letter));
        // The bar is measured and laid out by hand, so touch heights map to items without a
        // window.
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, 40, 400);
    }

    private void touch(int action, float y) {
        // The touch is at x = 20, the middle of the 40-pixel width. Only y chooses the item.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0);
        sideBar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragReportsEachNewLetterAtOnce() {
        sideBar.setLazyRespond(false);
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_MOVE, 160);
        touch(MotionEvent.ACTION_MOVE, 250);
        touch(MotionEvent.ACTION_MOVE, 900);
        touch(MotionEvent.ACTION_UP, 900);
        touch(MotionEvent.ACTION_DOWN, -5);
        // With four items over 400 pixels, 150 and 160 both fall on A, which is reported once. 250
        // falls on B. 900, below the bar, gives the last item C, and -5, above it, gives the first
        // item #.
        assertEquals("[1A, 2B, 3C, 0#]", selected.toString());
    }

    @Test
    public void lazyBarReportsOnlyTheLetterWhereTheFingerLifts() {
        sideBar.setLazyRespond(true);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 250);
        // Nothing is reported while the finger moves in the lazy mode.
        assertEquals(0, selected.size());
        touch(MotionEvent.ACTION_UP, 250);
        touch(MotionEvent.ACTION_DOWN, 350);
        touch(MotionEvent.ACTION_CANCEL, 350);
        // The lift at 250 reports B. The cancel at 350 reports nothing.
        assertEquals("[2B]", selected.toString());
    }
}
