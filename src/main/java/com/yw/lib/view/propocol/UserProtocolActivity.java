/*
 * Asks the user once to accept the user agreement and privacy policy, and remembers a yes in
 * SharedPreferences. toSkip checks the stored flag. If it is unset, toSkip starts this activity
 * through a headless ResultFragment, whose listener stores the flag on RESULT_OK and then reports
 * agree or unAgree. onCreate builds a message with two clickable titles that open
 * ProtocolWebActivity, and its buttons set the result and finish. agree reads the same flag
 * without showing anything.
 */
package com.yw.lib.view.propocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UserProtocolActivity extends Activity {

    /**
     * Lets repeated calls find and reuse the one fragment already added instead of adding another.
     */
    private static final String FRAGMENT_TAG = "result-fragment";
    /**
     * The file name and key are shared by the write in toSkip and the read in agree, so changing
     * either one forgets earlier consent.
     */
    public static final String USER_PROTOCOL_SP_NAME = "AgreementResult-key-namne";
    public static final String USER_PROTOCOL_AGREE_KEY = "userAgreementResult";
    public static final String PRIVATE_URL_TAG = "PRIVATE_URL_TAG";
    public static final String USER_URL_TAG = "User_url_tag";

    /**
     * Null addresses make onCreate fall back to its built-in defaults.
     */
    public static void toSkip(Activity context, OnUserProtocolResponseListener listener) {
        toSkip(context, null, null, listener);
    }

    /**
     * Once agreement is stored, listener.agree() is called at once and nothing is shown. Otherwise
     * this activity is started through a headless ResultFragment, and its result is reported to
     * listener.
     */
    public static void toSkip(Activity context, String userUrl, String privateUrl, OnUserProtocolResponseListener listener) {
        SharedPreferences sp = context.getSharedPreferences(USER_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so the dialog shows until a RESULT_OK has been stored.
        boolean result = sp.getBoolean(USER_PROTOCOL_AGREE_KEY, false);
        if (result) {
            listener.agree();
        } else {
            ResultFragment resultFragment = (ResultFragment) context.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (resultFragment == null) {
                resultFragment = new ResultFragment();
                context.getFragmentManager().beginTransaction()
                        .add(resultFragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
                // Runs the add at once so the fragment is attached and getActivity below returns
                // the host.
                context.getFragmentManager().executePendingTransactions();
            }
            final Intent intent = new Intent(resultFragment.getActivity(), UserProtocolActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(USER_URL_TAG, userUrl);
            bundle.putString(PRIVATE_URL_TAG, privateUrl);
            intent.putExtras(bundle);
            resultFragment
                    .setResultListener(100, (resultCodeFragment, data) -> {
                        // Only RESULT_OK stores the flag; a refusal or any other code leaves it
                        // unset, so the next toSkip asks again.
                        if (resultCodeFragment == RESULT_OK) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(UserProtocolActivity.USER_PROTOCOL_AGREE_KEY, true);
                            // apply writes in the background, and the listener runs without
                            // waiting for the write.
                            editor.apply();
                            listener.agree();
                        } else {
                            listener.unAgree();
                        }
                    })
                    .startActivityForResult(intent, 100);
        }
    }


    /**
     * True only after an earlier toSkip got RESULT_OK.
     */
    public static boolean agree(Activity context) {
        SharedPreferences sp = context.getSharedPreferences(USER_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_PROTOCOL_AGREE_KEY, false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored so the user has to agree or refuse.
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras, an empty bundle makes both addresses below take their defaults.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // getString with a default also returns the default when the stored value is null, as with
        // the two-argument toSkip.
        final String userUrl = bundle.getString(USER_URL_TAG, "https://static.sample-games.example/Lianyun/yonghu.html");
        final String privateUrl = bundle.getString(PRIVATE_URL_TAG, "https://static.sample-games.example/Lianyun/yinsi-game.html");
        setContentView(getResources().getIdentifier("iyw_lib_view_user_protocol", "layout", getPackageName()));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("感谢使用本游戏，您使用本游戏前应当阅读并同意游戏用户协议和隐私保护指引，如您拒绝，将无法进入游戏。\n 点击查看")
                .append("《隐私政策》").append("和").append("《用户协议》");
        final String text = stringBuilder.toString();
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);
        // The span covers the title's own range. If it starts at index i, the span is [i, i + 6),
        // since each bracketed title is 6 chars and appears once in the text.
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                ProtocolWebActivity.skip(UserProtocolActivity.this, privateUrl);
            }
        }, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                ProtocolWebActivity.skip(UserProtocolActivity.this, userUrl);
            }
        }, text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView title = findViewById(getResources().getIdentifier("tx_title", "id", getPackageName()));
        title.setText("用户协议和隐私政策说明");
        TextView tvMessage =  findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
        tvMessage.setText(styledText);
        // Without LinkMovementMethod, taps never reach the spans' onClick.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        Button sure = findViewById(getResources().getIdentifier("btn_agree", "id", getPackageName()));
        Button cancel = findViewById(getResources().getIdentifier("btn_refuse", "id", getPackageName()));
        sure.setOnClickListener(v -> {
            // toSkip's listener turns RESULT_OK into the stored agreement.
            setResult(RESULT_OK);
            finish();
        });
        cancel.setOnClickListener(v -> {
            // Reported as unAgree, and nothing is stored.
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
