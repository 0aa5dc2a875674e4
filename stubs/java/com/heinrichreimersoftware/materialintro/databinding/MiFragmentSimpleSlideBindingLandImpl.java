/*
 * Stand-in binding for material-intro's landscape simple slide (not served by any registry reached here).
 */
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideBindingLandImpl extends MiFragmentSimpleSlideBinding {

    public MiFragmentSimpleSlideBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
