/*
 * Codecs.parser turns JSON text into a JsonPoint tree and writes it back. JsonPoint exposes query
 * for defaulted reads, builder for writes, plus type and pairs. Codecs.mapper and Storage map
 * between JSON and plain objects through public fields, honouring @FieldAlias and @FieldIgnore,
 * enums, primitive and nested arrays, and lists of objects or maps. The tests pin exact text round
 * trips, string escaping, key replacement in builders, and the defaults returned for missing paths
 * and mismatched types.
 */
package b.d.a.json.impl;

import app.http.Storage;
import app.json.annotation.FieldAlias;
import app.json.annotation.FieldIgnore;
import app.json.model.JsonPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonCodecTest {

    public enum Kind {GIF, PNG}

    public enum Size {
        /**
         * SMALL overrides toString. The assertion at the end of the file expects its toString text
         * in the output.
         */
        SMALL {
            @Override
            public String toString() {
                return "small";
            }
        },
        BIG
    }

    /**
     * Field shapes that carry little or no element type information: a raw list, a wildcard list,
     * two-dimensional arrays and a list of maps.
     */
    public static class Shapes {
        public List raw;
        public List<?> any;
        public String[][] names;
        public Integer[][] counts;
        public List<Map<String, String>> headers;
        public Size size;
    }

    public static class Item {
        public String title;
        public int[] sizes;
    }

    public static class Face {
        public int id;
        public long stamp;
        public double scale;
        public boolean vip;
        /**
         * The JSON key is icon_url, not the field name.
         */
        @FieldAlias("icon_url")
        public String iconUrl;
        /**
         * Left out when writing; stays null when reading.
         */
        @FieldIgnore
        public String secret;
        public Kind kind;
        public List<Item> items;
    }

    @Test
    public void parsesAndWritesBackText() {
        // Covers escaped quotes, every literal kind, nested arrays and empty containers. It is
        // written compactly with no spaces, so toJson must give back the identical text in the
        // same key order.
        String json = "{\"name\":\"a \\\"b\\\" c\",\"n\":12,\"ok\":true,\"no\":false,\"none\":null,"
                + "\"list\":[1,\"x\",{\"k\":[]}],\"empty\":{}}";
        JsonPoint root = Codecs.parser.parseString(json);
        assertEquals("a \"b\" c", root.query.pointFor("name").query.asString());
        assertEquals(12, root.query.pointFor("n").query.asInt(0));
        assertTrue(root.query.pointFor("ok").query.isTrue());
        assertEquals(JsonPoint.Type.FALSE, root.query.pointFor("no").type);
        assertTrue(root.query.pointFor("none").query.isNull());
        assertEquals("x", root.query.select("list", 1).query.asString());
        assertTrue(root.query.select("list", 2, "k").query.isArray());

        String written = Codecs.parser.toJson(root);
        assertEquals(json, written);
        // A second parse-and-write of the output must not change it either.
        assertEquals(written, Codecs.parser.toJson(Codecs.parser.parseString(written)));
    }

    @Test
    public void escapedBackslashEndsString() {
        // The value's last escaped backslash is followed by the closing quote. If the parser
        // treated that pair as an escaped quote, the string would run on and q would be lost.
        JsonPoint root = Codecs.parser.parseString("{\"p\":\"C:\\\\dir\\\\\",\"q\":1}");
        assertEquals("C:\\dir\\", root.query.pointFor("p").query.asString());
        assertEquals(1, root.query.pointFor("q").query.asInt(0));
    }

    @Test
    public void builderStateReadsBackAfterWriting() {
        JsonPoint state = JsonPoint.newObject();
        state.builder.key("arg").add(JsonPoint.newArray().builder.number(3).string("red").end());
        state.builder.key("arg").add(JsonPoint.newArray().builder.number(5).end());
        // Writing "arg" twice leaves one pair, and its first element is 5, so the second write
        // replaces the first.
        JsonPoint back = Codecs.parser.parseString(Codecs.parser.toJson(state));
        assertEquals(1, back.pairs.length);
        assertEquals(5, back.query.select("arg", 0).query.asInt(-1));
    }

    @Test
    public void objectRoundTripKeepsMappedFields() {
        Face face = new Face();
        face.id = 7;
        // This value is larger than an int can hold, so it checks that a long survives the round
        // trip.
        face.stamp = 1234567890123L;
        face.scale = 0.5;
        face.vip = true;
        face.iconUrl = "http://h/i.png";
        face.secret = "s";
        face.kind = Kind.PNG;
        Item item = new Item();
        item.title = "t";
        item.sizes = new int[]{1, 2};
        face.items = new ArrayList<>(Arrays.asList(item));

        String json = Storage.serialize(face);
        // The JSON is passed as the assertion message so a failure shows the whole output.
        assertTrue(json, json.contains("\"icon_url\":\"http://h/i.png\""));
        assertFalse(json.contains("secret"));

        Face back = Storage.get(json, Face.class);
        assertEquals(7, back.id);
        assertEquals(1234567890123L, back.stamp);
        assertEquals(0.5, back.scale, 0);
        assertTrue(back.vip);
        assertEquals("http://h/i.png", back.iconUrl);
        assertNull(back.secret);
        assertEquals(Kind.PNG, back.kind);
        assertEquals("t", back.items.get(0).title);
        assertEquals(2, back.items.get(0).sizes[1]);
    }

    @Test
    public void readsArrayIntoCollection() {
        List<Item> items = new ArrayList<>();
        // readInto appends each array element, mapped as an Item, to the collection it is given.
        Codecs.mapper.readInto(Codecs.parser.parseString("[{\"title\":\"a\"},{\"title\":\"b\"}]"), Item.class, items);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).title);
    }

    @Test
    public void missesAndWrongTypesGiveDefaults() {
        JsonPoint root = Codecs.parser.parseString("{\"f\":1.5,\"s\":\"9\"}");
        // A missing path gives a non-null point that reports null, so query chains never throw.
        JsonPoint miss = root.query.select("nope", 3);
        assertNotNull(miss);
        assertTrue(miss.query.isNull());
        // A fractional number gives the default rather than being truncated, and the string "9" is
        // not converted either.
        assertEquals(-1, root.query.pointFor("f").query.asInt(-1));
        assertEquals(1.5, root.query.pointFor("f").query.asDouble(0), 0);
        assertEquals(-1, root.query.pointFor("s").query.asInt(-1));
        assertNull(root.query.pointFor("f").query.asString());
        // pointAt on an object finds no element, so the default applies.
        assertEquals(0, root.query.pointAt(0).query.asInt(0));

        // A quoted number leaves the int field at 0, and an unknown enum constant leaves the field
        // null.
        Face face = Codecs.mapper.readObject(Codecs.parser.parseString("{\"id\":\"42\",\"kind\":\"JPG\"}"), Face.class);
        assertEquals(0, face.id);
        assertNull(face.kind);
    }

    @Test
    public void readsNestedArraysListsOfMapsAndUntypedLists() {
        // Only the nested arrays and the list of maps are checked; raw and any just need to read
        // without error.
        Shapes shapes = Storage.get("{\"raw\":[1],\"any\":[{}],\"names\":[[\"a\",\"b\"],[\"c\"]],"
                + "\"counts\":[[1,2]],\"headers\":[{\"Content-Type\":\"image/gif\"}]}", Shapes.class);
        assertEquals("b", shapes.names[0][1]);
        assertEquals("c", shapes.names[1][0]);
        assertEquals(Integer.valueOf(2), shapes.counts[0][1]);
        assertEquals("image/gif", shapes.headers.get(0).get("Content-Type"));
    }

    @Test
    public void enumConstantWithBodyIsWrittenByName() {
        Shapes shapes = new Shapes();
        shapes.size = Size.SMALL;
        assertTrue(Storage.serialize(shapes).contains("\"size\":\"small\""));
    }
}
