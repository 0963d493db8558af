/*
 * Reads named properties from a hutool DynaBean and converts them to the target type with a null
 * default and the lenient flag. containsKey defers to containsProp.
 */
package app.json;

import cn.hutool.core.bean.copier.ValueProvider;

import java.lang.reflect.Type;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.bean.DynaBean;

public class ValueNodeReader implements ValueProvider<String> {

    public final DynaBean node;
    public final boolean lenient;

    public ValueNodeReader(DynaBean node, boolean lenient) {
        this.node = node;
        this.lenient = lenient;
    }

    @Override
    public Object value(String name, Type targetType) {
        return Convert.convertWithCheck(targetType, node.get(name), null, lenient);
    }

    @Override
    public boolean containsKey(String name) {
        return node.containsProp(name);
    }

}
