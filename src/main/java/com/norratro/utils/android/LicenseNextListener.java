/*
 * Click handler for the license dialog's more button: appends the next page of up to 5000
 * characters and hides the button once every character has been shown.
 */
package com.norratro.utils.android;

import android.view.View;

final class LicenseNextListener implements View.OnClickListener {
    final LicenseDialog owner;

    LicenseNextListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.offset += this.owner.appendText(this.owner.licenseText, this.owner.offset, 5000);
        if (this.owner.offset >= this.owner.licenseText.length()) {
            // Visibility 8 is View.GONE, so the button also stops taking layout space.
            this.owner.nextButton.setVisibility(8);
        }
    }
}
