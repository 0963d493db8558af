package app.dynamiclist;

import com.app.model.protocol.bean.Dynamic;

/**
 * DynamicListView 的缺省实现（Kotlin 接口默认方法编译后的形式）
 */
public final class DynamicListViewKt {
    private DynamicListViewKt() {
    }

    public static void removeItem(DynamicListView view, int position) {
    }

    public static void onStatusResult(DynamicListView view, boolean result, int position) {
    }

    public static void onRequestFinished(DynamicListView view) {
    }

    public static void onItemResult(DynamicListView view, boolean result, int position) {
    }

    public static void onDynamicResult(DynamicListView view, Dynamic dynamic) {
    }

    public static void showMessage(DynamicListView view, String message) {
        if (view != null) {
            view.showToast(message);
        }
    }
}
