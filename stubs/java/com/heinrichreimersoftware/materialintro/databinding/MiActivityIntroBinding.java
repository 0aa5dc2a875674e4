/*
 * Stand-in binding for material-intro's mi_activity_intro layout (not served by any registry
 * reached here).
 */
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.heinrichreimersoftware.materialintro.R;

public class MiActivityIntroBinding extends StandInBinding {

    public final FrameLayout miFrame;
    public final View miButtons;
    public final Button miButtonSkip;
    public final Button miButtonNext;

    private MiActivityIntroBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        miFrame = (FrameLayout) root.findViewById(R.id.mi_frame);
        miButtons = root.findViewById(R.id.mi_buttons);
        miButtonSkip = root.findViewById(R.id.mi_button_skip);
        miButtonNext = root.findViewById(R.id.mi_button_next);
    }

    /**
     * Wraps any view unchecked, unlike generated bindings, which reject a view whose layout tag
     * differs.
     */
    public static MiActivityIntroBinding bind(View view, DataBindingComponent bindingComponent) {
        return new MiActivityIntroBinding(bindingComponent, view);
    }
}
