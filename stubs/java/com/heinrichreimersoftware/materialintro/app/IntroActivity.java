/*
 * Stand-in for material-intro's IntroActivity (not served by any registry reached here): shows
 * the added slides one at a time in the order added, with a skip button and a next button that
 * becomes finish on the last slide. Its layout is inflated through the data-binding runtime.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.databinding.MiActivityIntroBinding;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private final List<SimpleSlide> mSlides = new ArrayList<>();
    private MiActivityIntroBinding mBinding;
    private int mPosition;
    private boolean mSkipEnabled;
    private boolean mFinishEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.mi_activity_intro);
        mBinding.miButtonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBinding.miButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition == mSlides.size() - 1) {
                    finish();
                } else {
                    showSlide(mPosition + 1);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass adds its slides after super.onCreate, so the first one is shown here.
        showSlide(0);
    }

    public void setSkipEnabled(boolean skipEnabled) {
        mSkipEnabled = skipEnabled;
    }

    public void setFinishEnabled(boolean finishEnabled) {
        mFinishEnabled = finishEnabled;
    }

    public void addSlide(SimpleSlide slide) {
        mSlides.add(slide);
    }

    private void showSlide(int position) {
        mPosition = position;
        boolean last = position == mSlides.size() - 1;
        mSlides.get(position).show(mBinding.miFrame, mBinding.miButtons);
        mBinding.miButtonSkip.setVisibility(mSkipEnabled && !last ? View.VISIBLE : View.GONE);
        mBinding.miButtonNext.setVisibility(last && !mFinishEnabled ? View.GONE : View.VISIBLE);
        mBinding.miButtonNext.setText(last ? R.string.mi_finish : R.string.mi_next);
    }
}
