// Stand-in for the Mintegral SDK's interstitial handler; the adapter only checks that it is present.
package com.mintegral.msdk.out;

public class MTGInterstitialHandler {
}
