// Stand-in for the ad-mediation SDK's interstitial spot config; adapters are handed a list of them
// and the bundled ones read nothing from it.
package com.jalreza.interstitial;

public class AdstirInterstitialConfig {
}
