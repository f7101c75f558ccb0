/*
 * Types key by key into an EditText holding EditInputFilter(1000000, 2) and checks the resulting
 * text.
 */
package com.seldarel.dish.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount rule of the exchange and payment inputs: new EditInputFilter(1000000, 2). */
@RunWith(RobolectricTestRunner.class)
public class EditInputFilterTest {

    private String type(String... keys) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new EditInputFilter(1000000, 2)});
        for (String key : keys) {
            // Each key is inserted at the end, so the filter sees one insertion at a time.
            et.getText().insert(et.getText().length(), key);
        }
        return et.getText().toString();
    }

    @Test
    public void amountRule() {
        // In order: a third decimal is dropped, a second dot is ignored, a leading dot becomes
        // "0.", a leading zero is replaced, and a digit past 1000000 and a letter are refused.
        assertEquals("12.34", type("1", "2", ".", "3", "4", "5"));
        assertEquals("1.2", type("1", ".", ".", "2"));
        assertEquals("0.5", type(".", "5"));
        assertEquals("5", type("0", "5"));
        assertEquals("1000000", type("1000000", "1"));
        assertEquals("12", type("1", "2", "a"));
    }
}
