/*
 * Serializable bean holding no data, only a fixed serial version id.
 */
package app.model.bean;

public  class UserBean extends BaseBean {

    private static final long serialVersionUID = 1L;

}
