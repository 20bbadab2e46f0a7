/*
 * Shows the privacy policy, a bundled HTML asset, in a WebView under a toolbar with a back arrow.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

public class PoliticaPrivacidadeActivity extends BaseActivity {

    public Toolbar toolbar;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);
        toolbar = findViewById(R.id.toolbar_politica_privacidade);
        webView = findViewById(R.id.wv_politica_privacidade);
        toolbar.setTitle("Política de Privacidade");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setToolbar(toolbar);
        webView.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
