/*
 * Classifies a Java Class into the kinds used when mapping JSON. The constructor stores the type
 * and calls resolveKind, which runs its tests in a fixed order and stops at the first match. The
 * array-or-collection test also sets containerKind and, for arrays, primKind as side effects, so
 * those two fields only mean something when kind is ARRAY. isScalar then groups the resolved
 * kinds.
 */
package b.d.a.json.impl;

import java.util.Collection;
import java.util.Map;

/**
 * type信息
 */
public class TypeInfo {
    /**
     * These defaults stay in place for types that are not containers. For a Collection, primKind
     * stays OBJ, because element types are never inspected.
     */
    public ContainerKind containerKind = ContainerKind.ARRAY;
    public PrimKind primKind = PrimKind.OBJ;
    public ValueKind kind;
    public Class type;

    //value type
    public TypeInfo(Class type) {
        this.type = type;
        resolveKind();
    }

    /**
     * Each scalar test accepts both the wrapper and the primitive: Boolean.class matches by
     * equals, and boolean.class by its name "boolean".
     */
    private boolean isBooleanType() {
        if (type.equals(Boolean.class)) {
            return true;
        }

        if ("boolean".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isByteType() {
        if (type.equals(Byte.class)) {
            return true;
        }

        if ("byte".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isCharType() {
        if (type.equals(Character.class)) {
            return true;
        }

        if ("char".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isArrayOrCollection() {
        if (type.isArray()) {
            containerKind = ContainerKind.ARRAY;

            // For example int[] gives ARRAY and INT, and String[] gives ARRAY and OBJ. The
            // component of int[][] is int[], whose name is not "int", so it gives OBJ.
            Class componentType = type.getComponentType();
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
            // asSubclass throws ClassCastException when type is not a Collection subtype, so
            // reaching the next line means it is one; ArrayList gives COLLECTION.
            type.asSubclass(Collection.class);
            //cast works
            containerKind = ContainerKind.COLLECTION;
            return true;
        } catch (ClassCastException e) {
        }

        return false;
    }

    private boolean isDoubleType() {
        if (type.equals(Double.class)) {
            return true;
        }

        if ("double".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isEnumType() {
        return type.isEnum();
    }

    private boolean isFloatType() {
        if (type.equals(Float.class)) {
            return true;
        }

        if ("float".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isIntType() {
        if (type.equals(Integer.class)) {
            return true;
        }

        if ("int".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isLongType() {
        if (type.equals(Long.class)) {
            return true;
        }

        if ("long".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isMapType() {
        try {
            // Same asSubclass test against Map, so HashMap and other Map implementations match.
            type.asSubclass(Map.class);
            //cast works
            return true;
        } catch (ClassCastException e) {
        }

        return false;
    }

    private boolean isShortType() {
        if (type.equals(Short.class)) {
            return true;
        }

        if ("short".equals(type.getName())) {
            return true;
        }

        return false;
    }

    private boolean isStringType() {
        return type.equals(String.class);
    }

    public void resolveKind() {
        // The order decides overlaps. Containers are tested first, so a class that implements both
        // Collection and Map becomes ARRAY. Map comes after the scalars, enums come next to last,
        // and anything unmatched becomes OBJ.
        kind = isArrayOrCollection() ? ValueKind.ARRAY :
                isStringType() ? ValueKind.STRING :
                        isIntType() ? ValueKind.INT :
                                isLongType() ? ValueKind.LONG :
                                        isShortType() ? ValueKind.SHORT :
                                            isFloatType() ? ValueKind.FLOAT :
                                                    isDoubleType() ? ValueKind.DOUBLE :
                                                            isByteType() ? ValueKind.BYTE :
                                                                    isBooleanType() ? ValueKind.BOOLEN :
                                                                            isCharType() ? ValueKind.CHAR :
                                                                                    isMapType() ? ValueKind.MAP :
                                                                                            isEnumType() ? ValueKind.ENUM : ValueKind.OBJ;
    }

    /**
     * 是否是基本类型
     */
    public boolean isScalar() {
        // STRING counts as scalar along with the numeric, boolean and char kinds; ARRAY, OBJ, MAP
        // and ENUM do not.
        switch (kind) {
            case INT:
                return true;
            case LONG:
                return true;
            case SHORT:
                return true;
            case FLOAT:
                return true;
            case DOUBLE:
                return true;
            case BYTE:
                return true;
            case BOOLEN:
                return true;
            case CHAR:
                return true;
            case STRING:
                return true;
            default:
                return false;
        }
    }

    /**
     * 容器类型
     */
    public static enum ContainerKind {
        /**
         * Whether an ARRAY kind is a Java array or a Collection.
         */
        ARRAY, COLLECTION,
    }

    /**
     * 基本类型
     */
    public static enum PrimKind {
        /**
         * Element type of a Java array; OBJ covers every reference component.
         */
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
     * 包装类和引用类型
     */
    public static enum ValueKind {
        /**
         * Resolved kind of the type; BOOLEN covers both boolean and Boolean.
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
        MAP,
        ENUM,
    }
}
