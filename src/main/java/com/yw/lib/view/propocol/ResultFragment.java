package com.yw.lib.view.propocol;

import android.app.Fragment;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Headless fragment that starts an activity for a result and hands that result to the listener kept
 * for its request code.
 */
public class ResultFragment extends Fragment {

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultListener> listeners = new SparseArray<>();

    public ResultFragment setResultListener(int requestCode, ResultListener listener) {
        listeners.put(requestCode, listener);
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultListener listener = listeners.get(requestCode);
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }
}
