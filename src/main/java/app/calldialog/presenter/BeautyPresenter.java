/*
 * Holds three beauty-filter levels (smoothness, lightening, redness) for a slider view. They are
 * loaded from SPManager when the presenter is built and written back on each change. The view
 * picks a row by index, and selectIndex pushes that row's stored level to the progress bar.
 * saveCurrentValue then stores the new level for the row in selectedIndex and applies all three
 * levels together.
 */
package app.calldialog.presenter;

import app.image.BasePresenter2;

import app.view.BaseView;

import beauty.BeautyView;

import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class BeautyPresenter extends BasePresenter2 {
    public BeautyView view;
    /**
     * Index-to-key table filled by initKeys: 0 is smoothness, 1 is lightening, 2 is redness, so
     * positions must match the view's rows.
     */
    public List<String> keys;
    /**
     * Starts at 0, so saveCurrentValue called before any selectIndex writes smoothness.
     */
    public int selectedIndex = 0;
    public int smoothness;
    public int lightening;
    public int redness;

    public BeautyPresenter(BeautyView view) {
        this.view = view;
        keys = new ArrayList<>();
        // Runs before the loads so keys is filled before any getKey lookup.
        initKeys();
        lightening = loadLightening();
        smoothness = loadSmoothness();
        redness = loadRedness();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public final void initKeys() {
        keys.add(KEY_SMOOTHNESS);
        keys.add(KEY_LIGHTENING);
        keys.add(KEY_REDNESS);
    }

    /**
     * selectedIndex is assigned first; an index outside 0..2 then makes keys.get throw
     * IndexOutOfBoundsException.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        String key = getKey(index);
        float value = 0;
        if (KEY_SMOOTHNESS.equals(key)) {
            value = smoothness;
        } else if (KEY_LIGHTENING.equals(key)) {
            value = lightening;
        } else if (KEY_REDNESS.equals(key)) {
            value = redness;
        }
        view.updateProgress(value);
    }

    public void saveCurrentValue(int value) {
        String key = getKey(selectedIndex);
        if (KEY_SMOOTHNESS.equals(key)) {
            saveSmoothness(value);
        } else if (KEY_LIGHTENING.equals(key)) {
            saveLightening(value);
        } else if (KEY_REDNESS.equals(key)) {
            saveRedness(value);
        }
        // Arguments go lightening, smoothness, redness, which is not the order of keys.
        view.applyBeautyEffect(lightening, smoothness, redness);
    }

    public List<String> getKeys() {
        return keys;
    }

    public int getIndex() {
        return selectedIndex;
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public void saveSmoothness(int smoothness) {
        SPManager.getInstance().putInt(KEY_SMOOTHNESS, smoothness);
        this.smoothness = smoothness;
    }

    public int loadSmoothness() {
        // With nothing stored, smoothness and lightening default to 100 and redness to 50.
        return SPManager.getInstance().getInt(KEY_SMOOTHNESS, 100);
    }

    public void saveLightening(int lightening) {
        SPManager.getInstance().putInt(KEY_LIGHTENING, lightening);
        this.lightening = lightening;
    }

    public int loadLightening() {
        return SPManager.getInstance().getInt(KEY_LIGHTENING, 100);
    }

    public void saveRedness(int redness) {
        SPManager.getInstance().putInt(KEY_REDNESS, redness);
        this.redness = redness;
    }

    public int loadRedness() {
        return SPManager.getInstance().getInt(KEY_REDNESS, 50);
    }

    private static final String KEY_SMOOTHNESS = "smoothness";
    private static final String KEY_LIGHTENING = "lightening";
    private static final String KEY_REDNESS = "redness";
}
