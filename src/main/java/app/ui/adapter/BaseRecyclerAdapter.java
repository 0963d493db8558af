/*
 * Base RecyclerView adapter that uses a layout resource id as the view type. It builds each holder
 * by reflection from the BaseViewHolder type argument found on the subclass's generic superclass,
 * and falls back to a plain BaseViewHolder. onCreateViewHolder stores the context and inflater,
 * resolves the layout, inflates it, wraps it in a holder, binds the holder to this adapter and
 * then calls the subclass hook. onBindViewHolder delegates to onBindItem and calls the load-more
 * listener when the bound position is a set distance from the end.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * adapter基类
 */
public abstract class BaseRecyclerAdapter<K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    public LayoutInflater inflater;
    public LoadMoreListener loadMoreListener; //上拉加载更多监听
    public int loadMoreThreshold = 2; // 上拉加载，也就是当Item离底部还有loadMoreThreshold的个数时，开始加载

    public BaseRecyclerAdapter() {
    }

    public abstract void onBindItem(K holder, int position);

    @Override
    public void onBindViewHolder(K holder, int position) {
        onBindItem(holder, position);
        // With 10 items and a threshold of 2, this fires when position 8 is bound. It fires again
        // each time that position is rebound, not once per page.
        if (loadMoreListener != null
                && loadMoreThreshold > 0
                && getItemCount() - position == loadMoreThreshold) {
            MLog.d("cody", "loadMore");
            loadMoreListener.onLoadMore();
        }
    }

    public abstract int getLayoutId();

    public int getCustomViewType(int position) {
        return -1;
    }

    public void onViewHolderCreated(K holder) {
    }

    /**
     * getCustomViewType returns -1 by default, so getLayoutId is used. Any positive custom value
     * is passed on to inflateItemView as a layout resource id.
     */
    public int resolveViewType(int position) {
        int viewType = getCustomViewType(position);
        if (viewType > 0) {
            return viewType;
        } else {
            return getLayoutId();
        }
    }

    public K createHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(viewType, parent);
        return wrapHolder(itemView);
    }

    /**
     * Walks from the runtime class up through its superclasses, checking each one's generic
     * superclass, and the first match wins. If no holder class is found, or createViewHolder
     * returns null, a plain BaseViewHolder wraps the view.
     */
    public K wrapHolder(View itemView) {
        //BaseRecyclerAdapter的子类
        Class clazz = getClass();
        Class vhClass = null;
        //从子类开始沿父类逐级查找ViewHolder类型
        while (vhClass == null && clazz != null) {
            vhClass = findViewHolderClass(clazz);
            clazz = clazz.getSuperclass();
        }

        BaseViewHolder vhItem = null;
        if (vhClass == null) {
            vhItem = new BaseViewHolder(itemView);
        } else {
            vhItem = createViewHolder(vhClass, itemView);
        }
        if (vhItem == null) {
            vhItem = new BaseViewHolder(itemView);
        }
        return (K) vhItem;
    }

    public View inflateItemView(int viewType, ViewGroup parent) {
        return inflater.inflate(viewType, parent, false);
    }

    public final boolean isLastItem(int position) {
        return getItemCount() - 1 == position;
    }

    public K createHolderForType(ViewGroup parent, int viewType) {
        return createHolder(parent, resolveViewType(viewType));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        // inflateItemView and getContextString depend on these fields. Until the first holder is
        // created, inflater is null and getContextString returns an empty string.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        vh = createHolderForType(parent, viewType);
        vh.bindAdapter(this);
        onViewHolderCreated((K) vh);
        return (K) vh;
    }

    public final String getContextString(int stringRes) {
        return context != null ? context.getString(stringRes) : "";
    }

    /**
     * A non-static member class needs its enclosing instance as the first constructor argument, so
     * the constructor looked up takes this adapter's runtime class and a View. Any reflection
     * failure is printed and yields null, which wrapHolder replaces with a BaseViewHolder.
     */
    public final K createViewHolder(Class clazz, View itemView) {
        try {
            Constructor constructor = null;
            if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                constructor = clazz.getDeclaredConstructor(getClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, itemView);
            } else {
                constructor = clazz.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(itemView);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only the direct generic superclass of the given class. For a parameterized argument
     * such as Holder<T>, its raw class is tested. Returns the first argument assignable to
     * BaseViewHolder, or null.
     */
    public final Class findViewHolderClass(Class clazz) {
        Class viewHolderClass = null;
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            for (Type temp : types) {
                if (temp instanceof Class) {
                    if (BaseViewHolder.class.isAssignableFrom((Class) temp)) {
                        viewHolderClass = (Class) temp;
                        break;
                    }
                } else if (temp instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) temp).getRawType();
                    if (rawType instanceof Class) {
                        if (BaseViewHolder.class.isAssignableFrom((Class) rawType)) {
                            viewHolderClass = (Class) rawType;
                            break;
                        }
                    }
                }
            }
        }
        return viewHolderClass;
    }

}
