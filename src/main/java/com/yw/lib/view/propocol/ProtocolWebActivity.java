/*
 * Shows one web page full screen. skip puts the address under the extra "url" and starts the
 * activity, and onCreate reads it back, loads it into the WebView and lets the close button finish
 * the screen. The layout and view ids are looked up by name in the host package at run time.
 */
package com.yw.lib.view.propocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.ImageButton;

public class ProtocolWebActivity extends Activity {
    public static void skip(Context context, String url) {
        Intent intent = new Intent(context, ProtocolWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("iyw_lib_view_protocol_web", "layout", getPackageName()));
        WebView webView = findViewById(getResources().getIdentifier("yw_mi_web_view", "id", getPackageName()));
        // Expects to be started through skip, which always sets this extra.
        String url = getIntent().getExtras().getString("url");
        webView.loadUrl(url);
        ImageButton imageButton = findViewById(getResources().getIdentifier("mi_btn_close", "id", getPackageName()));
        imageButton.setOnClickListener(v -> finish());
    }
}
