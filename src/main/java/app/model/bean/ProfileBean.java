/*
 * Serializable bean that adds no fields of its own to BaseBean.
 */
package app.model.bean;

public class ProfileBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
