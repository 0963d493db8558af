/*
 * Presents a bean's properties as a hutool ValueProvider keyed by property name. The constructor
 * loads the class's property map, including non-public ones if asked. A lookup tries the exact
 * name first. For a boolean or unspecified target type it then tries the "is"-prefixed form, so
 * "active" becomes "isActive". containsKey also requires the property to be readable.
 */
package app.json;

import cn.hutool.core.bean.copier.ValueProvider;

import java.lang.reflect.Type;
import java.util.Map;

import cn.hutool.core.bean.BeanDesc;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.PropDesc;
import cn.hutool.core.util.StrUtil;

public class BeanPropertyMap implements ValueProvider<String> {

    public final Object target;
    public final Map<String, PropDesc> properties;
    public final boolean fieldAccess;

    /**
     * target must be non-null, since its class is read at once.
     */
    public BeanPropertyMap(Object target, boolean includeNonPublic, boolean fieldAccess) {
        this.target = target;
        this.fieldAccess = fieldAccess;
        BeanDesc classInfo = BeanUtil.getBeanDesc(target.getClass());
        this.properties = classInfo.getPropMap(includeNonPublic);
    }

    @Override
    public Object value(String name, Type targetType) {
        PropDesc property = findProperty(name, targetType);
        // A name with no matching property yields null, not an error.
        if (property != null) {
            return property.getValue(target, targetType, fieldAccess);
        }
        return null;
    }

    public final PropDesc findProperty(String name, Type targetType) {
        PropDesc property = properties.get(name);
        // A null targetType is what containsKey passes, so key checks also accept the "is" form.
        if (property == null && (targetType == null || Boolean.class == targetType
                || boolean.class == targetType)) {
            property = properties.get(StrUtil.upperFirstAndAddPre(name, "is"));
        }
        return property;
    }

    @Override
    public boolean containsKey(String name) {
        PropDesc property = findProperty(name, null);
        return property != null && property.isReadable(false);
    }

}
