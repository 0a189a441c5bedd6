// Stands in for play-services-ads' AdMobAdapter: the key of AdMob's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
