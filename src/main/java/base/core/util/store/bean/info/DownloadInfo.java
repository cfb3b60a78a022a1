/*
 * Stores each column as its own Column object in a HashMap keyed by column name, with the value
 * wrapped as a JsonPoint query.
 */
package base.core.util.store.bean.info;

import app.json.model.JsonPoint;

import java.util.HashMap;

/**
 * One row of the system download table, column by column. A missing column reads as NULL.
 */
public class DownloadInfo {
    public Row row = new Row();

    public static class Row {
        private HashMap<String, Column> columns = new HashMap<>();

        public Column column(String name) {
            Column column = columns.get(name);
            // A missing name yields a fresh NULL Column that is not stored in the map.
            return column != null ? column : new Column(name, null);
        }

        public void put(String name, String text) {
            // A repeated name replaces the earlier column.
            columns.put(name, new Column(name, text));
        }
    }

    public static class Column {
        public String name;
        public JsonPoint.Query value;

        public Column(String name, String text) {
            this.name = name;
            this.value = (text == null ? JsonPoint.newNull() : JsonPoint.newString(text)).query;
        }
    }
}
