package com.obsatra.shortcutsforsporify;

/**
 * The walkthrough again, opened from the list screen's menu.
 */
public class Help extends Intro {
}
