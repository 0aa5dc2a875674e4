/*
 * Stand-in binding for material-intro's portrait simple slide (not served by any registry reached here).
 */
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideBindingImpl extends MiFragmentSimpleSlideBinding {

    public MiFragmentSimpleSlideBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
