/*
 * Callback that receives the URL of a link tapped in UriTextView.
 */
package com.pingan.paimkit.Views;

public interface OnURLClickListener {
    public void onURLClick(String url);
}
