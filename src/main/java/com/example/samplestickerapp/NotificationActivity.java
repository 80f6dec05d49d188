/*
 * Displays the page whose address arrives in the launching intent's "url" extra in a full-screen
 * WebView with JavaScript on; without the extra the view stays empty. Load errors appear as short
 * toasts.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.stickify.stickermaker.R;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which otherwise makes this call
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

        setContentView(R.layout.activity_notification);
        
        String url = getIntent().getStringExtra("url");

        WebView web = (WebView)findViewById(R.id.webview);
        if(url != null){
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient() { 
                // Show load errors as a toast
                @Override
                public void onReceivedError
                    (WebView view, int errorCode, String description, String failingUrl)
                { 
                    Toast.makeText(NotificationActivity.this
                            , description, Toast.LENGTH_SHORT).show();
                    
                }
                // Overriding this newer overload replaces the default one, which forwards only
                // main-frame errors, so failures of any sub-resource also produce a toast.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    // Forward to the older overload
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString()
                            , req.getUrl().toString());
                }
            });
            web.loadUrl(url);
        }
        
    }

}
