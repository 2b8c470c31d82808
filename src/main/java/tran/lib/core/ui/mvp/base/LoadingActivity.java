package tran.lib.core.ui.mvp.base;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;

import tran.lib.core.ui.handler.TranHandler;

/**
 * An activity that can lay a progress view over its content while it loads. The results of the
 * pages and apps that a pay flow opens from it end the loading and go on to that flow.
 */
public class LoadingActivity extends ComponentActivity {
    public ProgressBar progressView;

    public void showLoading() {
        // The bar is created and added only on the first show; later calls just change its
        // visibility.
        if (progressView == null) {
            progressView = new ProgressBar(this);
            FrameLayout content = findViewById(android.R.id.content);
            // Added last to the content frame, the bar draws over the views already there,
            // centred.
            content.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Hiding before any show does nothing.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden before the result is dispatched, so a flow that shows the loading again keeps it
        // visible.
        hideLoading();
        TranHandler.onActivityResult(requestCode, resultCode, data);
    }
}
