/*
 * Hosts one fragment for a slot chosen by UUID. newIntent stores the UUID as a serializable extra,
 * and createFragment reads it back from the launching intent to build SlotFragment. An intent that
 * was not built by newIntent gives a null id.
 */
package com.obsatra.shortcutsforsporify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.UUID;

public class SlotActivity extends SingleFragmentActivity {

    private static final String EXTRA_SLOT_ID = "com.example.garspoty.slot_id";

    public static Intent newIntent(Context packageContext, UUID slotId) {
        Intent intent = new Intent(packageContext, SlotActivity.class);
        intent.putExtra(EXTRA_SLOT_ID, slotId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        UUID slotId = (UUID) getIntent().getSerializableExtra(EXTRA_SLOT_ID);
        return SlotFragment.newInstance(slotId);
    }
}
