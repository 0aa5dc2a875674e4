/*
 * Holds the table and column names shared by the helper that creates the table, the lab that
 * writes rows and the wrapper that reads them.
 */
package com.obsatra.shortcutsforsporify.database;

public class SlotDbSchema {

    public static final class SlotTable {

        public static final String NAME = "slots";
    }

    public static final class Cols {

        public static final String UUID = "uuid";

        public static final String TITLE = "title";

        /**
         * The stored column is named target; queries must go through this constant.
         */
        public static final String TARGET_LINK = "target";
    }


}
