package com.dm.apps.qiblacompass.prayertimes;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per place description of the autocomplete list.
 */
public class PickupLocationAdapter extends ArrayAdapter<String> {

    public PickupLocationAdapter(Context context, ArrayList<String> descriptions) {
        super(context, android.R.layout.simple_list_item_1, descriptions);
    }
}
