/*
 * Abstract serializable base class extended by the profile, setting and user beans.
 */
package app.model.bean;

import java.io.Serializable;

/**
 * Bean基类
 */
public abstract class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
