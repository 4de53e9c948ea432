// Stand-in for html-textview 3.x (org.sufficientlysecure.htmltextview.HtmlHttpImageGetter): an
// Html.ImageGetter that fetches each <img> over HTTP in the background and redraws the TextView
// when the picture arrives; relative sources are resolved against baseUrl.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final URI baseUri;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView) {
        this(textView, null, false);
    }

    public HtmlHttpImageGetter(TextView textView, String baseUrl) {
        this(textView, baseUrl, false);
    }

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUri = baseUrl == null ? null : URI.create(baseUrl);
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Thread loader = new Thread(() -> {
            Bitmap bitmap = null;
            try {
                URL url = baseUri == null ? new URL(source) : baseUri.resolve(source).toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            if (result != null) {
                container.post(() -> {
                    Drawable drawable = new BitmapDrawable(container.getResources(), result);
                    float scale = 1f;
                    int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                    if (width > 0 && (matchParentWidth || result.getWidth() > width)) {
                        scale = width / (float) result.getWidth();
                    }
                    int w = (int) (result.getWidth() * scale);
                    int h = (int) (result.getHeight() * scale);
                    drawable.setBounds(0, 0, w, h);
                    urlDrawable.setBounds(0, 0, w, h);
                    urlDrawable.drawable = drawable;
                    // Re-setting the text makes the layout take the new image size.
                    container.setText(container.getText());
                });
            }
        }, "HtmlHttpImageGetter");
        loader.setDaemon(true);
        loader.start();
        return urlDrawable;
    }

    /** Placeholder that draws the picture once it is loaded. */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
