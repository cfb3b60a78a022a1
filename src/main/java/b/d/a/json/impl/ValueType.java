/*
 * Classifies a runtime value the way TypeInfo classifies a class. No constructor does the work:
 * the caller sets value and then calls resolveKind. The tests use value.getClass(), so the runtime
 * class decides, and a boxed primitive shows its wrapper; for example Integer 5 gives INT. The
 * array-or-collection test sets containerKind and primKind as side effects, so those fields only
 * mean something when kind is ARRAY.
 */
package b.d.a.json.impl;

import java.util.Collection;
import java.util.Map;

/**
 * 值type类型
 */
public class ValueType {
    /**
     * Defaults kept for values that are not containers; a Collection leaves primKind at OBJ.
     */
    public ContainerKind containerKind = ContainerKind.ARRAY;
    public PrimKind primKind = PrimKind.OBJ;
    public ValueKind kind;
    public Object value;

    private boolean isBooleanValue() {
        // A boxed value's class is its wrapper, so true is matched here by equals against
        // Boolean.class.
        if (value.getClass().equals(Boolean.class)) {
            return true;
        }

        if ("boolean".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isByteValue() {
        if (value.getClass().equals(Byte.class)) {
            return true;
        }

        if ("byte".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isCharValue() {
        if (value.getClass().equals(Character.class)) {
            return true;
        }

        if ("char".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isArrayValue() {
        if (value.getClass().isArray()) {
            // For example new long[2] gives ARRAY and LONG, and an object array gives ARRAY and
            // OBJ.
            containerKind = ContainerKind.ARRAY;

            Class componentType = value.getClass().getComponentType();
            if ("int".equals(componentType.getName())) {
                primKind = PrimKind.INT;
            } else if ("long".equals(componentType.getName())) {
                primKind = PrimKind.LONG;
            } else if ("short".equals(componentType.getName())) {
                primKind = PrimKind.SHORT;
            } else if ("float".equals(componentType.getName())) {
                primKind = PrimKind.FLOAT;
            } else if ("double".equals(componentType.getName())) {
                primKind = PrimKind.DOUBLE;
            } else if ("byte".equals(componentType.getName())) {
                primKind = PrimKind.BYTE;
            } else if ("boolean".equals(componentType.getName())) {
                primKind = PrimKind.BOOLEAN;
            } else if ("char".equals(componentType.getName())) {
                primKind = PrimKind.CHAR;
            } else {
                primKind = PrimKind.OBJ;
            }

            return true;
        }

        try {
            // asSubclass throws ClassCastException unless the value's class implements Collection;
            // ArrayList gives COLLECTION.
            value.getClass().asSubclass(Collection.class);
            //cast works
            containerKind = ContainerKind.COLLECTION;
            return true;
        } catch (ClassCastException e) {
        }

        return false;
    }

    private boolean isDoubleValue() {
        if (value.getClass().equals(Double.class)) {
            return true;
        }

        if ("double".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isEnumValue() {
        // A constant with its own body is an instance of an anonymous subclass, which isEnum rejects.
        return value instanceof Enum;
    }

    private boolean isFloatValue() {
        if (value.getClass().equals(Float.class)) {
            return true;
        }

        if ("float".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isIntValue() {
        if (value.getClass().equals(Integer.class)) {
            return true;
        }

        if ("int".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isLongValue() {
        if (value.getClass().equals(Long.class)) {
            return true;
        }

        if ("long".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isMapValue() {
        try {
            // Same asSubclass test against Map.
            value.getClass().asSubclass(Map.class);
            //cast works
            return true;
        } catch (ClassCastException e) {
        }

        return false;
    }

    private boolean isShortValue() {
        if (value.getClass().equals(Short.class)) {
            return true;
        }

        if ("short".equals(value.getClass().getName())) {
            return true;
        }

        return false;
    }

    private boolean isStringValue() {
        return value.getClass().equals(String.class);
    }

    public void resolveKind() {
        // The null check comes first, so no later test calls getClass on null. After that the
        // order matches TypeInfo: containers first, then scalars, then maps, then enums, and
        // anything else is OBJ.
        kind = value == null ? ValueKind.NULL :
                isArrayValue() ? ValueKind.ARRAY :
                        isStringValue() ? ValueKind.STRING :
                                isIntValue() ? ValueKind.INT :
                                        isLongValue() ? ValueKind.LONG :
                                                isShortValue() ? ValueKind.SHORT :
                                                        isFloatValue() ? ValueKind.FLOAT :
                                                                isDoubleValue() ? ValueKind.DOUBLE :
                                                                        isByteValue() ? ValueKind.BYTE :
                                                                                isBooleanValue() ? ValueKind.BOOLEN :
                                                                                        isCharValue() ? ValueKind.CHAR :
                                                                                                isMapValue() ? ValueKind.MAP :
                                                                                                        isEnumValue() ? ValueKind.ENUM : ValueKind.OBJ;
    }

    /**
     * 容器类型
     */
    public static enum ContainerKind {
        ARRAY, COLLECTION,
    }

    /**
     * 基本类型
     */
    public static enum PrimKind {
        INT,
        LONG,
        SHORT,
        FLOAT,
        DOUBLE,
        BYTE,
        BOOLEAN,
        CHAR,
        OBJ,
    }

    /**
     * ValueKind
     * 所有类型
     */
    public static enum ValueKind {
        /**
         * Unlike the type-level kinds, this set includes NULL, for a value that is absent.
         */
        ARRAY,
        OBJ,
        INT,
        LONG,
        SHORT,
        FLOAT,
        DOUBLE,
        BYTE,
        BOOLEN,
        CHAR,
        STRING,
        NULL,
        MAP,
        ENUM,
    }
}
