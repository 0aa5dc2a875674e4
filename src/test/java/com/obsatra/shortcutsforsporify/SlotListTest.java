package com.obsatra.shortcutsforsporify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlotListTest {

    @Test
    public void launchWithNoSlotsShowsEmptyMessage() {
        SlotListActivity activity = Robolectric.setupActivity(SlotListActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.slot_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView message = (TextView) list.getChildAt(0).findViewById(R.id.empty_view_message);
        assertEquals(activity.getString(R.string.empty_view), message.getText().toString());
    }
}
