/*
 * Stand-in for material-intro's SimpleSlide (not served by any registry reached here): a slide
 * with a title, a description, a picture and two background colours, shown through the
 * data-binding runtime.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBinding;

public class SimpleSlide {

    private final CharSequence mTitle;
    private final CharSequence mDescription;
    private final int mBackground;
    private final int mBackgroundDark;
    private final int mImage;

    private SimpleSlide(Builder builder) {
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mBackground = builder.mBackground;
        mBackgroundDark = builder.mBackgroundDark;
        mImage = builder.mImage;
    }

    /**
     * Replaces what the frame shows with this slide, and gives the bar the dark background.
     */
    public MiFragmentSimpleSlideBinding show(ViewGroup frame, View bar) {
        frame.removeAllViews();
        MiFragmentSimpleSlideBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(frame.getContext()), R.layout.mi_fragment_simple_slide, frame, true);
        binding.miTitle.setText(mTitle);
        binding.miDescription.setText(mDescription);
        binding.miImage.setImageResource(mImage);
        binding.getRoot().setBackgroundColor(ContextCompat.getColor(frame.getContext(), mBackground));
        bar.setBackgroundColor(ContextCompat.getColor(frame.getContext(), mBackgroundDark));
        return binding;
    }

    public static class Builder {
        private CharSequence mTitle;
        private CharSequence mDescription;
        private int mBackground;
        private int mBackgroundDark;
        private int mImage;

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder description(CharSequence description) {
            mDescription = description;
            return this;
        }

        public Builder background(int backgroundRes) {
            mBackground = backgroundRes;
            return this;
        }

        public Builder backgroundDark(int backgroundDarkRes) {
            mBackgroundDark = backgroundDarkRes;
            return this;
        }

        public Builder image(int imageRes) {
            mImage = imageRes;
            return this;
        }

        /**
         * Builds even with no background set, unlike the library, whose builder throws when none
         * is given.
         */
        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
