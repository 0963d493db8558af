package com.app.model.form;

import java.io.Serializable;

/**
 * 页面之间传递的表单
 */
public class Form implements Serializable {
    // 在新任务中打开（清掉原来的页面）
    public boolean isOpenNewTask = false;
    // 打开后关闭当前页面
    public boolean closeCurrentPage = false;
}
