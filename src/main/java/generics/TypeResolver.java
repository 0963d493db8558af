/*
 * Resolves generic type variables to the actual type arguments seen from a given context type.
 * buildTypeMap walks up the parameterized hierarchy of the context and maps each type parameter to
 * its argument. cachedTypeMap keeps one such map per context in a shared static cache.
 * resolveVariable and resolveTypes look variables up in that cached map and follow chains of
 * variables until they reach a non-variable type.
 */
package generics;

import cn.hutool.core.lang.SimpleCache;

import cn.hutool.core.util.TypeUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class TypeResolver {
    /**
     * Shared by every caller and keyed by the context type, so each context's map is built once
     * and then reused.
     */
    public static final SimpleCache<Type, Map<Type, Type>> typeMapCache = new SimpleCache<>();

    /**
     * Returns an array the same length as the input; entries that are not type variables are
     * copied through unchanged.
     */
    public static Type[] resolveTypes(Type referencingTypes, Type... typesToResolve) {
        final Type[] outputArr = new Type[typesToResolve.length];
        for (int i = 0; i < typesToResolve.length; i++) {
            final Type val = typesToResolve[i];
            // if the current val is a typeVar, then find the actual type that it is resolved to from
            // the perspective of the referencing type
            if (val instanceof TypeVariable<?>) {
                final Type inferredType = resolveVariable(referencingTypes, (TypeVariable<?>) val);
                outputArr[i] = inferredType;
            } else {
                outputArr[i] = val;
            }
        }
        return outputArr;
    }

    public static Map typeMapOf(Type context) throws Exception {
        return buildTypeMap(context);
    }

    public static Type resolveVariable(Type context, TypeVariable<?> variable) {
        final Map<Type, Type> typeMap = cachedTypeMap(context);
        // A variable missing from the map yields null.
        Type type = typeMap.get(variable);
        // resolve chain of type variables
        while (type instanceof TypeVariable<?>) {
            type = typeMap.get(type);
        }
        return type;
    }

    public static Map<Type, Type> cachedTypeMap(Type context) {
        return TypeResolver.typeMapCache.get(context, () -> typeMapOf(context));
    }

    public static Map<Type, Type> buildTypeMap(Type context) {
        final Map<Type, Type> aggregatedTypeMap = new HashMap<>();
        Type currentType = context;
        // walk up the parameterized hierarchy, mapping each type parameter to its actual argument
        while (currentType != null) {
            // Returns null when no parameterized form exists, which ends the walk.
            final ParameterizedType parameterizedType = TypeUtil.toParameterizedType(currentType);
            if (parameterizedType == null) {
                break;
            }
            final Type[] typeArguments = parameterizedType.getActualTypeArguments();
            final Class clazz = ((Class<?>) parameterizedType.getRawType());
            // The next pass starts from the raw class, so the loop climbs one level of the
            // hierarchy per iteration.
            currentType = clazz;
            final TypeVariable<?>[] typeParams = clazz.getTypeParameters();
            for (int i = 0; i < typeParams.length; i++) {
                // Parameters and arguments are paired by position; for ArrayList<String>,
                // ArrayList's E maps to String.
                aggregatedTypeMap.put(typeParams[i], typeArguments[i]);
            }
        }
        return aggregatedTypeMap;
    }
}
