/*
 * Shows a three-page introduction with skip and finish buttons enabled. onCreate runs the
 * superclass setup first, then builds each slide from its own title and description strings and
 * step image, with the same primary and dark background colours on every slide. The slides are
 * added in order, so they appear as step 1, 2 and 3.
 */
package com.obsatra.shortcutsforsporify;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class Intro extends IntroActivity {
    /**
     * The slides are stored in fields, but the shown code reads them only inside onCreate.
     */
    SimpleSlide mSlide1;
    SimpleSlide mSlide2;
    SimpleSlide mSlide3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSkipEnabled(true);
        setFinishEnabled(true);

        mSlide1 = new SimpleSlide.Builder()
                .title(getString(R.string.intro_1_title))
                .description(getString(R.string.intro_1) )
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .image(R.drawable.step1)
                .build();
        mSlide2 = new SimpleSlide.Builder()
                .title(getString(R.string.intro_2_title))
                .description(getString(R.string.intro_2))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .image(R.drawable.step2)
                .build();
        mSlide3 = new SimpleSlide.Builder()
                .title(getString(R.string.intro_3_title))
                .description(getString(R.string.intro_3))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .image(R.drawable.step3)
                .build();

        addSlide(mSlide1);
        addSlide(mSlide2);
        addSlide(mSlide3);

    }
}
