package com.zhy.view.flowlayout;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {
    private final List<Set<Integer>> selections = new ArrayList<>();

    private TagFlowLayout layout(int maxSelectCount, TagAdapter<String> adapter) {
        TagFlowLayout tfl = new TagFlowLayout(RuntimeEnvironment.getApplication());
        if (maxSelectCount != 0) tfl.setMaxSelectCount(maxSelectCount);
        tfl.setAdapter(adapter);
        tfl.setOnSelectListener(selections::add);
        return tfl;
    }

    private static TagAdapter<String> adapter(String... tags) {
        return new TagAdapter<String>(Arrays.asList(tags)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
    }

    @Test
    public void singleSelectionMovesAndTappingTheSelectedTagClearsIt() {
        TagAdapter<String> adapter = adapter("小份", "中份", "大份");
        TagFlowLayout tfl = layout(1, adapter);
        adapter.setSelectedList(0);
        assertTrue(((TagView) tfl.getChildAt(0)).isChecked());
        assertTrue(selections.isEmpty());

        tfl.getChildAt(2).performClick();
        assertEquals(Collections.singleton(2), tfl.getSelectedList());
        assertFalse(((TagView) tfl.getChildAt(0)).isChecked());
        assertTrue(((TagView) tfl.getChildAt(2)).isChecked());

        tfl.getChildAt(2).performClick();
        assertTrue(tfl.getSelectedList().isEmpty());
        assertEquals(2, selections.size());
    }

    @Test
    public void multipleSelectionStopsAtTheLimitAndTagClicksAlwaysToggle() {
        int[] clicks = {0};
        TagFlowLayout tfl = layout(2, adapter("辣", "甜", "咸"));
        tfl.setOnTagClickListener((view, position, parent) -> {
            clicks[0]++;
            return false;
        });
        for (int i = 0; i < 3; i++) tfl.getChildAt(i).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), tfl.getSelectedList());
        assertFalse(((TagView) tfl.getChildAt(2)).isChecked());
        assertEquals(3, clicks[0]);
        assertEquals(2, selections.size());

        TagFlowLayout unlimited = layout(0, adapter("辣", "甜", "咸"));
        for (int i = 0; i < 3; i++) unlimited.getChildAt(i).performClick();
        assertEquals(3, unlimited.getSelectedList().size());
    }
}
