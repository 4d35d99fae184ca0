package com.yw.lib.view.propocol;

/**
 * Helper class used to hold all consts.
 */
public final class R {

    /**
     * All layouts.
     */
    public static final class layout {
        public static final int iyw_lib_view_user_protocol = 2131296289;
        public static final int iyw_lib_view_protocol_web = 2131296288;
    }

    /**
     * All Styles.
     */
    public static final class style {
        public static final int user_protocol_activity = 2131427683;
    }

    /**
     * All Ids.
     */
    public static final class id {
        public static final int tx_title = 2131165340;
        public static final int mi_btn_close = 2131165273;
        public static final int tv_content = 2131165337;
        public static final int btn_agree = 2131165218;
        public static final int btn_refuse = 2131165219;
        public static final int yw_mi_web_view = 2131165351;
    }

}
