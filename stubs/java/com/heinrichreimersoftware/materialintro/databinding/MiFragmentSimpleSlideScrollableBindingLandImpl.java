/*
 * Stand-in binding for material-intro's landscape scrollable simple slide (not served by any registry reached here).
 */
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideScrollableBindingLandImpl extends MiFragmentSimpleSlideBinding {

    public MiFragmentSimpleSlideScrollableBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
