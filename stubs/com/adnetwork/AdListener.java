/*
 * Stand-in for an ad network's banner listener type, not the network's own code: the real
 * service cannot be had here. See AdBannerView.
 */
package com.adnetwork;

public interface AdListener {

	void onDisplayAd();

	void onClickAd();
}
