package person;

/**
 * 审核版"我的"页面功能宫格，与 MenuAdapter 相同
 */
public class PersonAdapter extends MenuAdapter {

    public PersonAdapter(PersonPresenter presenter, boolean top) {
        super(presenter, top);
        setGridMode(true);
    }
}
