/*
 * Measures ListViewForScrollView and GridViewForScrollView inside a ScrollView and checks that
 * each reports the full height of all its rows, not just what fits on screen. The expected height
 * is built from one row measured alone: for the list, row count times row height plus the dividers
 * between rows; for the grid, row count divided by columns, times the height of a row measured at
 * the column width.
 */
package com.seldarel.dish.widget;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForScrollViewTest {
    /**
     * Thirty rows are enough for the list's full height to go beyond HEIGHT, which the test also
     * checks.
     */
    private static final int ROWS = 30;
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    /**
     * Each call makes a new adapter with the same rows, so a row can be measured without touching
     * the adapter held by a view.
     */
    private static ArrayAdapter<String> adapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < ROWS; i++) {
            adapter.add("row " + i);
        }
        return adapter;
    }

    /** Lays the list out in a ScrollView of WIDTH x HEIGHT and returns the list's measured height. */
    private static int measuredInScrollView(AbsListView list) {
        ScrollView scrollView = new ScrollView(RuntimeEnvironment.getApplication());
        scrollView.addView(list);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        return list.getMeasuredHeight();
    }

    private static int rowHeight(ArrayAdapter<String> adapter, int rowWidth) {
        // Row 0 stands in for every row, since all rows use the same layout and a one-line label.
        View row = adapter.getView(0, null, null);
        row.measure(View.MeasureSpec.makeMeasureSpec(rowWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    @Test
    public void listAndGridMeasureEveryRowInsideAScrollView() {
        ListViewForScrollView list = new ListViewForScrollView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(adapter());
        int listRow = rowHeight(adapter(), WIDTH);
        assertTrue(listRow > 0);
        // Thirty rows have 29 gaps between them, so the list adds 29 divider heights; for example,
        // 48 px rows and a 1 px divider give 30*48+29 = 1469.
        assertEquals(ROWS * listRow + (ROWS - 1) * list.getDividerHeight(), measuredInScrollView(list));
        // The full height exceeds the 800 px viewport, so the view was not cut down to the screen
        // height.
        assertTrue(list.getMeasuredHeight() > HEIGHT);

        GridViewForScrollView grid = new GridViewForScrollView(RuntimeEnvironment.getApplication(), null);
        grid.setNumColumns(3);
        grid.setAdapter(adapter());
        // Three columns over 30 rows give 10 grid rows, each as tall as a row measured at 480/3 =
        // 160 px; the formula adds no spacing between grid rows.
        assertEquals(ROWS / 3 * rowHeight(adapter(), WIDTH / 3), measuredInScrollView(grid));
    }
}
