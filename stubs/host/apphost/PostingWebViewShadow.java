package apphost;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in, not app code: Robolectric's WebView renders nothing and drops postUrl. This one
 * takes a post as a page load of that URL and keeps the bytes posted, as a device's WebView would
 * send them. robolectric.properties registers it.
 */
@Implements(WebView.class)
public class PostingWebViewShadow extends ShadowWebView {

	@RealObject
	private WebView vWebView;
	private byte[] vLastPostData;

	@Implementation
	protected void postUrl(String pUrl, byte[] pPostData) {
		vLastPostData = pPostData;
		vWebView.loadUrl(pUrl);
	}

	public byte[] getLastPostData() {
		return vLastPostData;
	}
}
