/*
 * Checks that the watcher, run once through afterTextChanged, rewrites the editable in place for a
 * digit box and a price box, and for the digit box hands the dropped character and the final text
 * to its two callbacks.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.watcher;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputLengthWatcherTest {

    /** A code box keeps digits only, reports the dropped character and cuts at the maximum length. */
    @Test
    public void digitBoxFiltersAndCuts() {
        final List<String> changes = new ArrayList<String>();
        final List<String> others = new ArrayList<String>();
        // With a maximum of 6, "60-00001" loses its dash to become the seven digits "6000001" and
        // is then cut to "600000".
        InputLengthWatcher w = new InputLengthWatcher(InputLengthWatcher.TYPE_DIGIT, 6);
        w.setTextChangeListener(s -> changes.add(s.toString()));
        w.setDashInputCallback(s -> others.add(s.toString()));
        Editable e = new SpannableStringBuilder("60-00001");
        w.afterTextChanged(e);
        assertEquals("600000", e.toString());
        // The dash is the only non-digit in the input, so it is the first entry the callback
        // records.
        assertEquals("-", others.get(0));
        // Only the last reported text is checked, whatever the listener got on earlier calls while
        // the text was being edited.
        assertEquals("600000", changes.get(changes.size() - 1));
    }

    /** A price box keeps one decimal point. */
    @Test
    public void priceBoxKeepsOnePoint() {
        InputLengthWatcher w = new InputLengthWatcher(InputLengthWatcher.TYPE_PRICE, 100);
        Editable e = new SpannableStringBuilder("10.2.3");
        w.afterTextChanged(e);
        // The second point of "10.2.3" is dropped, and the limit of 100 cuts nothing.
        assertEquals("10.23", e.toString());
    }
}
