/*
 * Builds a new WebView, with JavaScript on, each time the view is created and loads the start_url
 * argument into it, so recreating the view reloads the page.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows the web page of the "start_url" argument. Links open inside the page's own view.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient a tapped link would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString("start_url"));
        return webView;
    }
}
