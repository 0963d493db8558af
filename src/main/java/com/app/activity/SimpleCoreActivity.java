package com.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类的中间层：登记过的 Fragment 也收到本页面的 onActivityResult（如选图、拍照的结果）
 */
public class SimpleCoreActivity extends CoreActivity {
    private final List<WeakReference<Fragment>> resultFragments = new ArrayList<>();

    public void registerActivityResult(Fragment fragment) {
        for (WeakReference<Fragment> ref : resultFragments) {
            if (ref.get() == fragment) {
                return;
            }
        }
        resultFragments.add(new WeakReference<>(fragment));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (WeakReference<Fragment> ref : new ArrayList<>(resultFragments)) {
            Fragment fragment = ref.get();
            if (fragment == null || fragment.isDetached()) {
                resultFragments.remove(ref);
            } else if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
