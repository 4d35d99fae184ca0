package com.yw.lib.view.propocol;

/**
 * The game's answer to UserProtocolActivity.toSkip: agree() once the user has agreed, unAgree() when
 * the user refuses.
 */
public interface OnUserProtocolResponseListener {
    void agree();

    void unAgree();
}
