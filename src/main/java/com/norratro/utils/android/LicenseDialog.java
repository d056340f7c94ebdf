/*
 * Loads a bundled license text asset into memory once, then shows it in a scrollable dialog one
 * page at a time. The constructor reads the whole asset. showLicenses builds the view with the
 * first page and a button whose LicenseNextListener calls appendText for each further page, while
 * offset tracks how many characters are already shown.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LicenseDialog {
    private final int pageSize = 5000;
    private Context context;
    private TextView textView;
    String licenseText;
    Button nextButton;
    /**
     * Count of characters already appended to textView; LicenseNextListener reads and advances it.
     */
    int offset = 0;

    public LicenseDialog(Context context) {
        this.context = context;
        byte[] buf = new byte[256];
        InputStream is = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            is = context.getAssets().open("licenses.txt");
            // Copies the asset in 256-byte chunks until read returns -1 at end of stream; decoding
            // as UTF-8 happens only after all bytes are collected, so a multi-byte character split
            // across chunks still decodes correctly.
            while (true) {
                int len = is.read(buf, 0, buf.length);
                if (len == -1) {
                    break;
                }
                os.write(buf, 0, len);
            }
            this.licenseText = os.toString("utf-8");
            try {
                os.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        } catch (Exception e) {
            // On a read failure licenseText stays null, which makes showLicenses show nothing.
            try {
                os.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
            }
        } catch (Throwable th) {
            try {
                os.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e3) {
            }
            // Throwables that are not Exceptions are rethrown after the streams are closed.
            throw th;
        }
    }

    /**
     * Appends at most pageSize characters of str starting at offset and returns how many were
     * appended; e.g. with a 12000-character text, offset 10000 and pageSize 5000 the page would
     * pass the end, so sublen becomes 2000 and characters 10000 to 11999 are appended. textView
     * must already exist, so showLicenses has to run first.
     */
    final int appendText(String str, int offset, int pageSize) {
        int sublen = pageSize;
        if (offset + pageSize >= str.length()) {
            sublen = str.length() - offset;
        }
        this.textView.append(str, offset, offset + sublen);
        return sublen;
    }

    public final void showLicenses() {
        // Does nothing when the asset failed to load or was empty.
        if (this.context != null && this.licenseText != null && this.licenseText.length() != 0) {
            this.textView = new TextView(this.context);
            this.offset += appendText(this.licenseText, this.offset, 5000);
            this.nextButton = new Button(this.context);
            this.nextButton.setText(StringIds.moreLabel);
            this.nextButton.setOnClickListener(new LicenseNextListener(this));
            LinearLayout ll = new LinearLayout(this.context);
            // Orientation 1 stacks the text above the button.
            ll.setOrientation(1);
            ll.addView(this.textView);
            ll.addView(this.nextButton);
            ScrollView sv = new ScrollView(this.context);
            sv.addView(ll);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setView(sv);
            builder.setNegativeButton(this.context.getString(StringIds.closeLabel), new LicenseCancelListener(this));
            builder.setCancelable(true);
            builder.show();
        }
    }
}
