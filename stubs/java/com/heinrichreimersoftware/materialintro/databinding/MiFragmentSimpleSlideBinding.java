/*
 * Stand-in binding for material-intro's simple slide layouts (not served by any registry reached
 * here); one subclass for each layout variant that DataBinderMapper tells apart.
 */
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.R;

public abstract class MiFragmentSimpleSlideBinding extends StandInBinding {

    public final ImageView miImage;
    public final TextView miTitle;
    public final TextView miDescription;

    MiFragmentSimpleSlideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        miImage = root.findViewById(R.id.mi_image);
        miTitle = root.findViewById(R.id.mi_title);
        miDescription = root.findViewById(R.id.mi_description);
    }
}
