/*
 * Converts between JsonPoint trees and plain Java objects by reflection, in both directions.
 * Reading starts at readObject or readInto, which wrap the target in a Frame and pass it to
 * assignValue. assignValue dispatches on the node type and the frame's mode, creating a child
 * frame for each field, element or nested array level and recursing, while convertScalar turns
 * text and boolean nodes into Java values and addElement, newCollection and newArrayNode build
 * containers from declared and generic types. Writing starts at writeObject, which wraps the value
 * in a ValueType and lets buildNode walk fields, arrays, collections and maps recursively. Keys
 * come from FieldAlias or the Java name on both sides, FieldIgnore and static fields are skipped,
 * and all working state sits in Frame objects created per call.
 */
package b.d.a.json.impl;

import app.json.annotation.FieldAlias;
import app.json.annotation.FieldIgnore;
import app.json.model.JsonPair;
import app.json.model.JsonPoint;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless reflection mapper.
 */
public class ReflectMapper {

    /*
     * A frame holds temporary state while assigning values
     * from a JsonPoint to an object/field/array.
     */
    private class Frame {

		/* *
		 * Field reference for MODE_FIELD (1)
		 * */
        public Field field;

        /* *
		 * The target object holder
		 * */
        public ValueType holder;

        /* *
		 * The object that owns the field being assigned
		 * */
        public Object value;

        /* *
		 * A collection (List/Set) being filled
		 * */
        public Collection collection;
        /* *
		 * Element type of the collection, or the array type for MODE_ARRAY
		 * */
        public Class elementClass;

        /* *
         * ParameterizedType for generic type of Collection
         * */
        public ParameterizedType genericType;
        /* *
         *  ArrayInfo for MODE_ARRAY
         * */
        public ArrayInfo arrayInfo;

        /* *
		 * what the frame should do
		 * */
        public int mode = MODE_OBJECT;

    }

    /*
     * Typed array storage filled while reading nested arrays.
     */
    private static class ArrayInfo {

        /**
         * Element kinds of a single array level; newArrayNode sets kind and allocates only the
         * storage field matching it, and OBJ covers boxed values, objects and inner arrays.
         */
        public enum ArrayKind {
            INT, LONG, SHORT, FLOAT, DOUBLE, BOOLEN, CHAR, BYTE, OBJ,
        }

        /**
         * getArray and setElement switch on this value and touch only the storage array it names.
         */
        public ArrayKind kind;
        /**
         * For an ArrayInfo built by newArrayNode only one of these arrays is allocated and the
         * rest stay null, which Arrays.toString prints as null.
         */
        public int[] ints;
        public long[] longs;
        public short[] shorts;
        public double[] doubles;
        public float[] floats;
        public boolean[] booleans;
        public char[] chars;
        public byte[] bytes;
        /**
         * For OBJ the runtime component type comes from the declared array type, so an int[][]
         * target holds a real int[][] and inner int[] arrays can be stored into it.
         */
        public Object[] objects;

        /**
         * Returns the storage chosen by kind, so a caller can place the filled array into a parent
         * slot or field without knowing its primitive type.
         */
        public Object getArray() {
            switch (kind) {
                case INT:
                    return ints;
                case LONG:
                    return longs;
                case SHORT:
                    return shorts;
                case FLOAT:
                    return floats;
                case DOUBLE:
                    return doubles;
                case BOOLEN:
                    return booleans;
                case CHAR:
                    return chars;
                case OBJ:
                    return objects;
                case BYTE:
                    return bytes;
            }
            return null;
        }

        /**
         * Unboxes item into the slot of the kind's storage; the cast needs the matching wrapper,
         * e.g. an Integer for INT. A wrong wrapper, a null item for a primitive kind or an index
         * outside the array raises an exception that is printed, and the slot keeps its default
         * (0, false, the zero char or null).
         */
        public void setElement(Object item, int index) {
            try {
                switch (kind) {
                    case INT:
                        ints[index] = (int) item;
                        break;
                    case LONG:
                        longs[index] = (long) item;
                        break;
                    case SHORT:
                        shorts[index] = (short) item;
                        break;
                    case FLOAT:
                        floats[index] = (float) item;
                        break;
                    case DOUBLE:
                        doubles[index] = (double) item;
                        break;
                    case BOOLEN:
                        booleans[index] = (boolean) item;
                        break;
                    case CHAR:
                        chars[index] = (char) item;
                        break;
                    case OBJ:
                        objects[index] = item;
                        break;
                    case BYTE:
                        bytes[index] = (byte) item;
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Prints every storage array, the unallocated ones as null, which shows a partly filled
         * structure as it stands.
         */
        @Override public String toString() {
            return "ArrayInfo{" +
                    "type=" + kind +
                    ", ints=" + Arrays.toString(ints) +
                    ", longs=" + Arrays.toString(longs) +
                    ", shorts=" + Arrays.toString(shorts) +
                    ", doubles=" + Arrays.toString(doubles) +
                    ", floats=" + Arrays.toString(floats) +
                    ", booleans=" + Arrays.toString(booleans) +
                    ", chars=" + Arrays.toString(chars) +
                    ", bytes=" + Arrays.toString(bytes) +
                    ", objects=" + Arrays.toString(objects) +
                    '}';
        }
    }

    /*
     * Assign values from JsonPoint to the object described by the frame.
     */
    private void assignValue(JsonPoint node, Frame frame) {
        // Dispatches first on the JSON node type and then on frame.mode; a NULL node and any type
        // and mode pairing not handled below change nothing.
        switch (node.type) {
            case NUM:
            case TRUE:
            case FALSE:
            case STRING: {
                // A scalar is written only when the frame targets a field. In
                // MODE_OBJECT and the other modes, the callers convert scalars themselves through
                // convertScalar, so a bare scalar reaching this point does nothing.
                if (frame.mode != MODE_FIELD) {
                    break;
                }

                // The declared type, not the JSON type, picks the conversion; e.g. NUM "7" for a
                // long field becomes Long 7, which Field.set then unboxes into the primitive
                // field.
                Class<?> fieldType = frame.field.getType();
                Object converted = convertScalar(node, fieldType);
                // A null conversion, such as an unknown enum name or a string for a numeric field,
                // leaves the field at its current value, e.g. whatever the no-arg constructor set.
                if (converted == null) {
                    break;
                }

                try {
                    frame.field.set(frame.value, converted);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
            case OBJ: {
                if (frame.mode == MODE_OBJECT) {
                    // Only fields declared on the runtime class itself are matched; inherited
                    // fields are not returned by getDeclaredFields.
                    ArrayList<Field> fields = listFields(frame.holder.value.getClass());
                    JsonPair[] pairs = node.pairs;
                    // An object node with no pairs array leaves every field as constructed.
                    if (pairs == null) {
                        break;
                    }

                    // Pairs are applied in document order, so a repeated key writes the field
                    // again and the last value wins.
                    for (int i = 0, len = pairs.length; i < len; i++) {
                        JsonPair entry = pairs[i];
                        String key = entry.key;
                        JsonPoint child = entry.value;

                        // Keys without a matching field are skipped; an aliased field is found
                        // only by its alias, never by its Java name.
                        Field f = findField(fields, key);
                        if (f == null) {
                            continue;
                        }

                        // Needed for private fields before the child frame calls Field.set.
                        f.setAccessible(true);

                        // The child writes into field f of the object held here; value is the
                        // owning object, not the field's current value.
                        Frame childFrame = new Frame();
                        childFrame.mode = MODE_FIELD;
                        childFrame.field = f;
                        childFrame.value = frame.holder.value;
                        assignValue(child, childFrame);
                    }
                } else if (frame.mode == MODE_FIELD) {
                    // A nested object is built only when TypeInfo classifies the declared field
                    // type as OBJ; any other kind leaves the field unchanged.
                    Class<?> fieldType = frame.field.getType();
                    TypeInfo ti = new TypeInfo(fieldType);
                    switch (ti.kind) {
                        case OBJ: {
                            try {
                                // Needs an accessible no-arg constructor; the fresh instance
                                // replaces any existing value, and setting it before filling works
                                // because the field holds the same reference the child frame
                                // fills.
                                Object fieldValue = fieldType.newInstance();
                                frame.field.set(frame.value, fieldValue);

                                Frame childFrame = new Frame();
                                childFrame.mode = MODE_OBJECT;
                                ValueType h = new ValueType();
                                h.value = fieldValue;
                                childFrame.holder = h;

                                // Re-enters with the same node in MODE_OBJECT, so the pair loop
                                // above fills the new instance.
                                assignValue(node, childFrame);
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                break;
            }// end of case obj
            case ARRAY: {
                if (frame.mode == MODE_FIELD) {
                    // A missing points array leaves the field untouched, while an empty one still
                    // installs a zero-length array or an empty collection below.
                    JsonPoint[] points1 = node.points;
                    if (points1 == null) {
                        break;
                    }

                    Class fType = frame.field.getType();
                    TypeInfo ti = new TypeInfo(fType);
                    // Java arrays and collections are both classified as ARRAY by TypeInfo;
                    // containerKind tells them apart and primKind gives an array's element kind.
                    if (ti.kind == TypeInfo.ValueKind.ARRAY) {
                        switch (ti.containerKind) {
                            case ARRAY: {
                                switch (ti.primKind) {
                                    case INT: {
                                        // The numeric cases here and below share one pattern:
                                        // allocate to the JSON length, store in the field, then
                                        // parse each element's text, e.g. [3, 4] gives int[]{3,
                                        // 4}. Text that does not parse throws
                                        // NumberFormatException out of this method, after the
                                        // field already holds the array.
                                        int[] tt = new int[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Integer.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case LONG: {
                                        long[] tt = new long[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Long.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case SHORT:

                                    {
                                        short[] tt = new short[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Short.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    case FLOAT:

                                    {
                                        float[] tt = new float[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Float.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    case DOUBLE:

                                    {
                                        double[] tt = new double[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Double.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case BOOLEAN: {
                                        boolean[] tt = new boolean[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                // Only a TRUE node yields true; FALSE, null, number
                                                // or string nodes all give false.
                                                if (jsonPoint.type == JsonPoint.Type.TRUE) {
                                                    tt[i] = true;
                                                } else {
                                                    tt[i] = false;
                                                }

                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    case CHAR: {
                                        char[] tt = new char[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                // The first character of the text is used, e.g. "xy"
                                                // gives 'x'; null or empty text leaves the zero char
                                                // in that slot.
                                                if (jsonPoint.text != null && jsonPoint.text.length() > 0) {
                                                    tt[i] = jsonPoint.text.charAt(0);
                                                }

                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    case BYTE: {
                                        byte[] tt = new byte[points1.length];
                                        try {
                                            frame.field.set(frame.value, tt);
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint jsonPoint = points1[i];
                                                tt[i] = Byte.valueOf(jsonPoint.text);
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case OBJ: {
                                        // For a reference component such as Book or int[] (a
                                        // Book[] or int[][] field), the array is created with that
                                        // exact runtime type so Field.set accepts it.
                                        Class cType = fType.getComponentType();
                                        Object[] ret = (Object[]) Array.newInstance(cType, points1.length);
                                        try {
                                            frame.field.set(frame.value, ret);

                                            TypeInfo reType = new TypeInfo(cType);
                                            // The scalar test is made once for the component type
                                            // and then applies to every element.
                                            boolean isScalar = reType.isScalar();
                                            for (int i = 0; i < points1.length; i++) {
                                                JsonPoint point1 = points1[i];
                                                if (isScalar) {
                                                    Object convert = convertScalar(point1, cType);
                                                    // An unconvertible element leaves null in its slot
                                                    // instead of stopping the loop.
                                                    if (convert != null) {
                                                        ret[i] = convert;
                                                    }
                                                } else {
                                                    try {
                                                        // Nested arrays go through MODE_ARRAY: for an
                                                        // int[][] field cType is int[], newArrayNode
                                                        // allocates an int[] of the inner length, and
                                                        // [[1,2],[3]] ends as {{1,2},{3}}. An element
                                                        // without points, such as a JSON null, leaves its
                                                        // slot null.
                                                        if (cType.isArray()) {
                                                            Frame childFrame = new Frame();
                                                            JsonPoint[] points2 = point1.points;
                                                            if (points2 != null) {
                                                                childFrame.mode = MODE_ARRAY;
                                                                childFrame.elementClass = cType;
                                                                ArrayInfo info = newArrayNode(cType, points2.length);
                                                                childFrame.arrayInfo = info;
                                                                assignValue(point1, childFrame);
                                                                ret[i] = childFrame.arrayInfo.getArray();
                                                            }
                                                        } else {
                                                            // Each object element is a fresh no-arg instance
                                                            // filled from its node; if construction fails the
                                                            // error is printed, the slot stays null and the loop
                                                            // goes on.
                                                            Object fieldValue = cType.newInstance();
                                                            ValueType h = new ValueType();
                                                            h.value = fieldValue;
                                                            h.resolveKind();

                                                            Frame childFrame = new Frame();
                                                            childFrame.mode = MODE_OBJECT;
                                                            childFrame.holder = h;
                                                            assignValue(point1, childFrame);
                                                            ret[i] = fieldValue;
                                                        }

                                                    } catch (InstantiationException e) {
                                                        e.printStackTrace();
                                                    } catch (IllegalAccessException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                }
                                break;
                            }
                            case COLLECTION: {
                                // Only the first type argument is read: for a raw List it is null
                                // and for List<?> a wildcard, so neither flag below is set and
                                // addElement adds nothing for any element.
                                Object typeArgument = getTypeArgument(frame.field);
                                Class collectionType = null;
                                ParameterizedType pType = null;
                                boolean collectionIsSimple = false;
                                if (typeArgument instanceof Class) { //custom type, e.g <List<Book>>
                                    collectionIsSimple = true;
                                    collectionType = (Class) typeArgument;
                                } else if (typeArgument instanceof ParameterizedType) {//for generic type,<List<Map<String,String>>>
                                    pType = (ParameterizedType) typeArgument;
                                }

                                // newCollection maps List and other interfaces to ArrayList, Set
                                // to HashSet and concrete classes to a no-arg instance; when it
                                // returns null the field is not assigned and the JSON array is
                                // ignored.
                                Collection<Object> objects = newCollection(fType);
                                if (objects != null) {
                                    try {
                                        // The collection is stored first and filled in place, so
                                        // the field ends with every element addElement managed to
                                        // build.
                                        frame.field.set(frame.value, objects);

                                        for (int i = 0, length = points1.length; i < length; i++) {
                                            JsonPoint point1 = points1[i];
                                            // A fresh frame per element stops the mode, holder and
                                            // collection that addElement sets for one element from
                                            // carrying over to the next.
                                            Frame addFrame = new Frame();
                                            addElement(addFrame, collectionIsSimple, objects, collectionType, pType, point1);
                                        }

                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (frame.mode == MODE_OBJECT) {
                    // reading an array into frame.collection
                    JsonPoint[] points = node.points;
                    TypeInfo ti = new TypeInfo(frame.elementClass);
                    boolean isScalar = ti.isScalar();
                    // A missing or empty array adds nothing to the collection.
                    if (points == null || points.length == 0) {
                        break;
                    }
                    for (int i = 0, length = points.length; i < length; i++) {
                        JsonPoint entryPoint = points[i];

                        // Unlike array slots, a null conversion is still added here, so the
                        // collection keeps one entry per JSON element.
                        if (isScalar) {
                            Object converted = convertScalar(entryPoint, frame.elementClass);
                            frame.collection.add(converted);
                        } else {

                            try {
                                Frame frameContainer = new Frame();
                                // Non-scalar elements are new no-arg instances; the child frame
                                // keeps the default MODE_OBJECT with only a holder, so an object
                                // node fills the item's fields before it is added.
                                Object item = frame.elementClass.newInstance();
                                ValueType h = new ValueType();
                                h.value = item;
                                h.resolveKind();

                                frameContainer.holder = h;
                                assignValue(entryPoint, frameContainer);
                                frame.collection.add(item);
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                } else if (frame.mode == MODE_ARRAY) {
                    // The caller has already sized arrayInfo's storage to this node's length, so
                    // index i lines up with the JSON element.
                    ArrayInfo arrayInfo = frame.arrayInfo;

                    Class arrayType = frame.elementClass;
                    Class componentType = arrayType.getComponentType();
                    // When the component is itself an array, each element recurses one dimension
                    // down and the inner array is stored into an object slot; otherwise
                    // arrayInfo.kind picks the scalar read.
                    boolean isArray = componentType.isArray();
                    JsonPoint[] points = node.points;
                    if (points == null) {
                        break;
                    }
                    for (int i = 0; i < node.points.length; i++) {
                        JsonPoint point = points[i];
                        if (isArray) {
                            Frame childFrame = new Frame();
                            JsonPoint[] points2 = point.points;
                            if (points2 != null) {
                                childFrame.mode = MODE_ARRAY;
                                childFrame.elementClass = componentType;
                                ArrayInfo info = newArrayNode(componentType, points2.length);
                                childFrame.arrayInfo = info;
                                assignValue(point, childFrame);
                                arrayInfo.setElement(childFrame.arrayInfo.getArray(), i);
                            }
                            continue;
                        } else {
                            switch (arrayInfo.kind) {
                                case INT: {
                                    // INT, LONG, FLOAT and DOUBLE are read through the node's
                                    // query with a zero argument, whereas SHORT parses the text
                                    // directly and so needs numeric text.
                                    int intV = point.query.asInt(0);
                                    arrayInfo.setElement(intV, i);
                                    break;
                                }
                                case LONG: {
                                    long longV = point.query.asLong(0L);
                                    arrayInfo.setElement(longV, i);
                                    break;
                                }

                                case SHORT: {
                                    short shortV = Short.valueOf(point.text);
                                    arrayInfo.setElement(shortV, i);
                                    break;
                                }

                                case FLOAT: {
                                    float floatV = point.query.asFloat(0.0f);
                                    arrayInfo.setElement(floatV, i);
                                    break;
                                }

                                case DOUBLE: {
                                    double doubleV = point.query.asDouble(0.0d);
                                    arrayInfo.setElement(doubleV, i);
                                    break;
                                }

                                case CHAR:
                                    // Requires non-empty text: charAt(0) throws
                                    // StringIndexOutOfBoundsException on an empty string.
                                    char charV = point.text.charAt(0);
                                    arrayInfo.setElement(charV, i);
                                    break;

                                case BOOLEN:
                                    boolean boolV = point.query.asBoolean();
                                    arrayInfo.setElement(boolV, i);
                                    break;

                                case OBJ:
                                    try {
                                        // A JSON null stores whatever query.asObject() returns for
                                        // it, and no instance is created.
                                        if (point.query.isNull()) {
                                            Object nullV = point.query.asObject();
                                            arrayInfo.setElement(nullV, i);
                                        } else if (new TypeInfo(componentType).isScalar()) {
                                            // Strings and boxed numbers are converted, as in a
                                            // one-level array.
                                            arrayInfo.setElement(convertScalar(point, componentType), i);
                                        } else {
                                            // Non-scalar components become new no-arg instances
                                            // filled as objects, the same as elements of a
                                            // one-level object array.
                                            Object item = componentType.newInstance();
                                            ValueType h = new ValueType();
                                            h.value = item;
                                            h.resolveKind();

                                            Frame frameContainer = new Frame();
                                            frameContainer.holder = h;

                                            assignValue(point, frameContainer);
                                            arrayInfo.setElement(item, i);
                                        }

                                    } catch (InstantiationException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                            }
                        }
                    }
                } else if (frame.mode == MODE_COLLECTION_IN_COLLECTION) {
                    // genericType is the collection type being filled, e.g. List<Book> when the
                    // field is List<List<Book>>; its first argument decides how each element is
                    // built, as in the field path.
                    ParameterizedType type = frame.genericType;
                    Type[] paras = type.getActualTypeArguments();
                    ParameterizedType pType = null;
                    Class collectionType = null;
                    boolean collectionIsSimple = false;

                    Collection<Object> objects = frame.collection;

                    // A type with no arguments leaves the collection empty.
                    if (paras.length > 0) {
                        Type ptype = paras[0];
                        if (ptype instanceof ParameterizedType) {
                            pType = (ParameterizedType) ptype;
                        } else if (ptype instanceof Class) {
                            collectionIsSimple = true;
                            collectionType = (Class) ptype;
                        }

                        JsonPoint[] points = node.points;
                        // A missing points array leaves the collection empty; addElement still
                        // adds it to the outer collection afterwards.
                        if (points == null) {
                            break;
                        }

                        for (int i = 0, length = points.length; i < length; i++) {
                            JsonPoint entryPoint = points[i];

                            // Each element gets its own frame because addElement writes mode,
                            // holder and collection onto the frame it is given.
                            Frame addFrame = new Frame();
                            addElement(addFrame, collectionIsSimple, objects, collectionType, pType, entryPoint);
                        }
                    }


                }
                break;
            }
        }
    }

    /*
     * Build a JsonPoint tree from a ValueType holder.
     */
    private void buildNode(JsonPoint thisJp, ValueType holder) {

        // holder.kind must already be set by resolveKind; each case sets the node's type and then
        // its text, pairs, points or builder entries.
        switch (holder.kind) {
            case NULL:
                thisJp.type = JsonPoint.Type.NULL;
                break;

            case ENUM:
            case STRING:
                thisJp.type = JsonPoint.Type.STRING;
                // Enums are written by toString, the same text convertScalar matches when reading,
                // so an enum round-trips as long as each constant's toString is distinct.
                thisJp.text = holder.value.toString();
                break;


            case BOOLEN:
                // Compares the value's text, so Boolean.TRUE becomes TRUE and anything whose text
                // is not "true" in any case becomes FALSE.
                thisJp.type = "true".equalsIgnoreCase(holder.value.toString()) ? JsonPoint.Type.TRUE : JsonPoint.Type.FALSE;
                break;

            case INT:
            case LONG:
            case SHORT:
            case FLOAT:
            case DOUBLE:
                thisJp.type = JsonPoint.Type.NUM;
                // Numbers keep Java's toString text, e.g. a float 1.5f gives "1.5" and a long 10
                // gives "10".
                thisJp.text = holder.value.toString();
                break;

            case OBJ: {
                thisJp.type = JsonPoint.Type.OBJ;
                // Uses the same field list as reading, so the keys written here are the ones
                // findField looks up.
                ArrayList<Field> fields = listFields(holder.value.getClass());
                // With no mappable fields, pairs is not assigned.
                if (fields.size() > 0) {
                    JsonPair[] items = new JsonPair[fields.size()];
                    for (int i = 0; i < fields.size(); i++) {
                        Field field = fields.get(i);
                        // setAccessible lets private fields be read; a failed read prints the
                        // error and leaves that pair's value as the freshly created JsonPoint.
                        field.setAccessible(true);

                        items[i] = new JsonPair();
                        // The alias wins over the Java name, matching how fields are found when
                        // reading.
                        items[i].key = getFieldKey(field);
                        items[i].value = new JsonPoint();

                        ValueType h = new ValueType();
                        try {
                            h.value = field.get(holder.value);
                            h.resolveKind();
                            buildNode(items[i].value, h);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    thisJp.pairs = items;
                }

                break;
            }

            case ARRAY: {
                //arrays and collections
                thisJp.type = JsonPoint.Type.ARRAY;
                // holder.containerKind separates real arrays from collections, and primKind names
                // an array's element kind.
                Object rootValue = holder.value;
                switch (holder.containerKind) {
                    case ARRAY: {
                        switch (holder.primKind) {
                            case INT: {
                                int[] al = (int[]) rootValue;
                                // An empty primitive array leaves points unassigned, whereas an
                                // empty collection below gets a zero-length points array.
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        int next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        // Concatenation with "" gives the decimal text, e.g. -3
                                        // becomes "-3" and 2.0f becomes "2.0".
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case LONG: {
                                long[] al = (long[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        long next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case SHORT: {
                                short[] al = (short[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        short next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case FLOAT: {
                                float[] al = (float[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        float next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case DOUBLE: {
                                double[] al = (double[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        double next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case BYTE: {
                                byte[] al = (byte[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        byte next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        thisJp.points[i].type = JsonPoint.Type.NUM;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }
                            case BOOLEAN: {
                                boolean[] al = (boolean[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        boolean next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        // Booleans carry no text; the node type alone holds the
                                        // value.
                                        if (next) {
                                            thisJp.points[i].type = JsonPoint.Type.TRUE;
                                        } else {

                                            thisJp.points[i].type = JsonPoint.Type.FALSE;
                                        }
                                    }
                                }
                                break;
                            }


                            case CHAR: {
                                char[] al = (char[]) rootValue;
                                if (al.length > 0) {
                                    thisJp.points = new JsonPoint[al.length];
                                    for (int i = 0; i < al.length; i++) {
                                        char next = al[i];
                                        thisJp.points[i] = new JsonPoint();
                                        // Each char becomes a one-character string, which the
                                        // char[] reading path turns back with charAt(0).
                                        thisJp.points[i].type = JsonPoint.Type.STRING;
                                        thisJp.points[i].text = "" + next;
                                    }
                                }
                                break;
                            }

                            case OBJ: {
                                Object[] oa = (Object[]) rootValue;
                                if (oa.length > 0) {
                                    thisJp.points = new JsonPoint[oa.length];
                                    for (int i = 0; i < oa.length; i++) {
                                        Object next = oa[i];
                                        ValueType item = new ValueType();
                                        item.value = next;
                                        // Each slot's kind is resolved from its own runtime value,
                                        // so mixed element types are each written by their own
                                        // case.
                                        item.resolveKind();

                                        thisJp.points[i] = new JsonPoint();
                                        buildNode(thisJp.points[i], item);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case COLLECTION: {
                        // Points are sized from size() and filled in iteration order, so a HashSet
                        // is written in its iteration order, not insertion order.
                        Collection<Object> objects = (Collection<Object>) rootValue;
                        thisJp.points = new JsonPoint[objects.size()];
                        if (objects.size() > 0) {
                            int index = 0;
                            for (Object o : objects) {
                                ValueType item = new ValueType();
                                item.value = o;
                                item.resolveKind();

                                thisJp.points[index] = new JsonPoint();
                                buildNode(thisJp.points[index], item);
                                index++;
                            }
                        }
                        break;
                    }

                }
                break;
            }

            case MAP:
                Map<Object, Object> map = (Map<Object, Object>) holder.value;
                // A map becomes a JSON object whose entries go through the node's builder, key
                // before value, rather than through pairs.
                thisJp.type = JsonPoint.Type.OBJ;

                for (Map.Entry<Object, Object> entry : map.entrySet()) {
                    // Entries with a null key are dropped; other keys are written by toString, so
                    // keys 1 and "1" give the same text.
                    if (entry.getKey() == null) {
                        continue;
                    }

                    JsonPoint thisPoint = new JsonPoint();

                    ValueType valueNode = new ValueType();
                    valueNode.value = entry.getValue();
                    valueNode.resolveKind();

                    buildNode(thisPoint, valueNode);

                    JsonPoint.Builder builder = thisJp.builder;
                    String keyStr = entry.getKey().toString();
                    builder.key(keyStr);
                    builder.add(thisPoint);

                }
                break;
        }
    }

    /*
     * Convert a JsonPoint scalar to the requested Java type.
     */
    private Object convertScalar(JsonPoint node, Class<?> targetType) {
        // Chooses by JSON type first and target kind second; e.g. NUM "42" for an int target gives
        // Integer 42 and for a String target gives "42", while text that does not parse as the
        // target throws NumberFormatException.
        TypeInfo ti = new TypeInfo(targetType);
        switch (node.type) {
            case NUM:
                switch (ti.kind) {
                    case INT:
                        return Integer.valueOf(node.text);
                    case LONG:
                        return Long.valueOf(node.text);
                    case SHORT:
                        return Short.valueOf(node.text);
                    case FLOAT:
                        return Float.valueOf(node.text);
                    case DOUBLE:
                        return Double.valueOf(node.text);
                    case STRING:
                        return node.text;
                    case BYTE:
                        return Byte.valueOf(node.text);
                    default:
                        return null;
                }
            case STRING:
                switch (ti.kind) {
                    case STRING:
                        return node.text;
                    case ENUM: {
                        // Enum constants are matched by toString and the first match wins; an
                        // unknown name gives null.
                        Object[] enums = targetType.getEnumConstants();
                        for (Object obj : enums) {
                            if (node.text.equals(obj.toString())) {
                                return obj;
                            }
                        }
                        return null;
                    }
                    default:
                        return null;
                }
            // Booleans ignore targetType, so a TRUE node converts to Boolean.TRUE whatever the
            // target.
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            // NULL, OBJ and ARRAY nodes give null, which field and array callers skip.
            default:
                return null;
        }
    }

    /*
     * Get first generic type argument for a field.
     */
    private Object getTypeArgument(Field f) {
        // For Map<K,V> this yields K; the map branch of addElement reads the value type as the
        // second argument itself.
        Type ft = f.getGenericType();
        if (ft instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) ft;
            Type[] args = pType.getActualTypeArguments();
            if (args.length > 0) {
                return args[0];
            }
        }
        // Raw and non-generic field types give null.
        return null;
    }

    /*
     * Find a field by key or FieldAlias annotation value.
     */
    private Field findField(ArrayList<Field> fields, String key) {
        // Linear search returning the first field whose key matches, so two fields with the same
        // alias resolve to the earlier one in getDeclaredFields order.
        for (Field f : fields) {
            if (getFieldKey(f).equals(key)) {
                return f;
            }
        }
        return null;
    }

    /*
     * List instance fields and filter out FieldIgnore annotated ones.
     */
    private ArrayList<Field> listFields(Class<?> clazz) {
        // getDeclaredFields returns only this class's own fields, in an order the JDK does not
        // specify, and that order becomes the key order of written objects.
        Field[] fArray = clazz.getDeclaredFields();
        ArrayList<Field> fields = new ArrayList<>();
        for (Field f : fArray) {
            FieldIgnore ann = f.getAnnotation(FieldIgnore.class);
            if (ann != null) {
                continue;
            }

            int modifier = f.getModifiers();
            // Static fields belong to the class, not to the instance being mapped, so they are
            // neither read nor written.
            if (Modifier.isStatic(modifier)) {
                continue;
            }
            fields.add(f);
        }
        return fields;
    }

    /*
     * Read FieldAlias annotation or fallback to Field.getName().
     */
    private String getFieldKey(Field f) {
        // The alias replaces the name for both reading and writing, so the JSON uses only the
        // alias.
        FieldAlias ann = f.getAnnotation(FieldAlias.class);
        if (ann != null) {
            return ann.value();
        }
        return f.getName();
    }

    /*
     * Add element to collection.
     */
    public void addElement(Frame frame, boolean collectionIsSimple, Collection objects, Class collectionType, ParameterizedType pType, JsonPoint node) {
        // collectionIsSimple means the element type argument is a plain Class rather than a
        // ParameterizedType.
        // With neither (a raw or wildcard type argument leaves pType null) there is no type to
        // build, and the element is left out.
        if (collectionIsSimple) {
            // collectionType is non-null here, since the flag is set only when the type argument
            // was a Class.
            TypeInfo ti = new TypeInfo(collectionType);
            if (ti.isScalar()) {
                Object converted = convertScalar(node, collectionType);
                // As in readInto, a null conversion is still added, keeping one entry per JSON
                // element.
                objects.add(converted);
            } else {
                try {
                    // Object elements need a no-arg constructor; the frame passed in keeps its
                    // default MODE_OBJECT, so an object node fills the item's fields.
                    Object item = collectionType.newInstance();
                    ValueType h = new ValueType();
                    h.value = item;
                    h.resolveKind();

                    frame.holder = h;
                    assignValue(node, frame);
                    objects.add(item);

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        } else if (pType != null && Map.class.isAssignableFrom((Class) pType.getRawType())) {
            //generic type,  <List<Map<String,String>>>
            // A JSON object becomes a map of its keys, each value read as the map's value type.
            Map<Object, Object> map = new LinkedHashMap<>();
            // Index 1 is the map's value type; keys are stored as the JSON key strings whatever
            // the declared key type.
            Type valueType = pType.getActualTypeArguments()[1];
            for (int i = 0; node.pairs != null && i < node.pairs.length; i++) {
                // A one-slot list lets the recursive call reuse the element logic; e.g. with a
                // value type of List<Book> the list receives one inner list, which becomes the
                // value, and a value that produced nothing maps to null.
                ArrayList<Object> value = new ArrayList<>();
                addElement(new Frame(), valueType instanceof Class, value, valueType instanceof Class ? (Class) valueType : null,
                        valueType instanceof ParameterizedType ? (ParameterizedType) valueType : null, node.pairs[i].value);
                map.put(node.pairs[i].key, value.isEmpty() ? null : value.get(0));
            }
            objects.add(map);
        } else if (pType != null) {
            //generic type,  <List<List<Book>>>
            frame.mode = MODE_COLLECTION_IN_COLLECTION;
            // The raw type picks the inner container, e.g. List gives a fresh ArrayList, which
            // MODE_COLLECTION_IN_COLLECTION fills before it is added to the outer collection.
            Collection<Object> collection = newCollection((Class) pType.getRawType());
            frame.collection = collection;
            frame.genericType = pType;
            assignValue(node, frame);
            objects.add(collection);
        }
    }

    /**
     * Returns null when componentType is not an array; callers pass an array type such as int[],
     * with len the inner JSON array's length.
     */
    public ArrayInfo newArrayNode(Class componentType, int len) {
        if (componentType.isArray()) {
            ArrayInfo info = new ArrayInfo();
            Class elementType = componentType.getComponentType();
            TypeInfo ti = new TypeInfo(elementType);
            // The element type's kind chooses which single storage array of length len is
            // allocated. Boxed elements such as Integer take the reference storage.
            switch (elementType.isPrimitive() ? ti.kind : TypeInfo.ValueKind.OBJ) {
                case INT: {
                    info.kind = ArrayInfo.ArrayKind.INT;
                    info.ints = new int[len];
                    break;
                }
                case LONG: {
                    info.kind = ArrayInfo.ArrayKind.LONG;
                    info.longs = new long[len];
                    break;
                }
                case SHORT: {
                    info.kind = ArrayInfo.ArrayKind.SHORT;
                    info.shorts = new short[len];
                    break;
                }
                case FLOAT: {
                    info.kind = ArrayInfo.ArrayKind.FLOAT;
                    info.floats = new float[len];
                    break;
                }
                case DOUBLE: {
                    info.kind = ArrayInfo.ArrayKind.DOUBLE;
                    info.doubles = new double[len];
                    break;
                }
                case BYTE: {
                    info.kind = ArrayInfo.ArrayKind.BYTE;
                    info.bytes = new byte[len];
                    break;
                }
                case BOOLEN: {
                    info.kind = ArrayInfo.ArrayKind.BOOLEN;
                    info.booleans = new boolean[len];
                    break;
                }
                case CHAR: {
                    info.kind = ArrayInfo.ArrayKind.CHAR;
                    info.chars = new char[len];
                    break;
                }
                default: {
                    info.kind = ArrayInfo.ArrayKind.OBJ;
                    // componentType.getComponentType() is the element class, so for int[][] the
                    // storage is a real int[][] of length len.
                    Type type = componentType.getComponentType();
                    info.objects = (Object[]) Array.newInstance((Class<?>) type, len);
                    break;
                }

            }
            return info;
        }
        return null;
    }

    public Collection newCollection(Class collectionType) {
        Collection result = null;
        // Interfaces cannot be instantiated, so List and Set get fixed implementations and any
        // other interface falls back to ArrayList.
        if (collectionType.isInterface()) {
            if (List.class.equals(collectionType)) {
                result = new ArrayList<>();
            } else if (Set.class.equals(collectionType)) {
                result = new HashSet<>();
            } else {
                result = new ArrayList<>();
            }
        } else {
            try {
                // Concrete classes need an accessible no-arg constructor; failure prints the error
                // and returns null, which callers treat as having no collection.
                result = (Collection) collectionType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /*
     * Read JsonPoint into an object instance and return Object.
     */
    public <T> T readObject(JsonPoint node, Class<T> root) {
        // A null node gives null without creating an instance.
        if (node == null) {
            return null;
        }

        try {
            // The root class needs a no-arg constructor; if construction fails the error is
            // printed and null is returned.
            T inst = root.newInstance();
            ValueType h = new ValueType();
            h.value = inst;

            Frame frame = new Frame();
            frame.mode = MODE_OBJECT;
            frame.holder = h;
            // Only an object node fills fields; a scalar node leaves the instance as constructed.
            assignValue(node, frame);
            return inst;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
     * Read JsonPoint into a collection .
     */
    public <T> void readInto(JsonPoint node, Class<T> elementType, Collection<T> target) {
        // Elements are appended to target, and its existing contents stay.
        if (node == null) {
            // A null node adds nothing.
            return;
        }

        // Only an array node is read here: MODE_OBJECT with collection and elementClass set is the
        // branch that appends converted or constructed elements.
        Frame frame = new Frame();
        frame.mode = MODE_OBJECT;
        frame.collection = target;
        frame.elementClass = elementType;

        assignValue(node, frame);
    }

    /*
     * Write object into JsonPoint and return JsonPoint.
     */
    public JsonPoint writeObject(Object obj) {

        // A new root node is created on each call and the whole object graph is walked from it.
        JsonPoint node = new JsonPoint();

        ValueType h = new ValueType();
        h.value = obj;
        // resolveKind must run before buildNode, which switches on the kind it sets.
        h.resolveKind();

        buildNode(node, h);
        return node;
    }

    /**
     * These are the Frame mode values. Frame defaults to MODE_OBJECT.
     */
    private static final int MODE_FIELD = 1;

    /**
     * MODE_OBJECT fills holder.value from an object node, or appends the elements of an array node
     * to collection using elementClass.
     */
    private static final int MODE_OBJECT = 2;

    /**
     * Fills collection from an array node, taking the element type from genericType's first
     * argument.
     */
    private static final int MODE_COLLECTION_IN_COLLECTION = 3;

    /**
     * Fills arrayInfo, sized beforehand, from an array node, with elementClass holding this
     * level's array type.
     */
    private static final int MODE_ARRAY = 4;

}
