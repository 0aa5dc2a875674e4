/*
 * Holds the single binding id, 0, which the mapper names "_all".
 */
package com.obsatra.shortcutsforsporify;

public class BR {
  public static final int _all = 0;
}
