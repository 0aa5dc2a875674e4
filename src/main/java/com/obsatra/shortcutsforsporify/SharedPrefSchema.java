/*
 * Names the default shared-preference keys; ShortcutCreator reads the autoplay, rounded-image and
 * no-label keys as booleans and writes the rounded-image one.
 */
package com.obsatra.shortcutsforsporify;

public class SharedPrefSchema {
 public static String AUTOPLAY_KEY = "autoplay_key"; //Boolean
 public static String ROUNDED_IMAGE_KEY = "rounded_image_key"; // Boolean
 public static String NO_LABEL_KEY = "no_label"; // Boolean
 public static String COMPLETED_TUTORIAL_KEY = "tutorial";
 public static String OPEN_TIME_KEY = "open";
 public static String REVIEWED_KEY = "review";
 public static String TRANSPARENT_WIDGET_KEY = "transparent";
}
