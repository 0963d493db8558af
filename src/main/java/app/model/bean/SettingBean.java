/*
 * Empty serializable bean that adds only its own version id to BaseBean.
 */
package app.model.bean;

public class SettingBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
