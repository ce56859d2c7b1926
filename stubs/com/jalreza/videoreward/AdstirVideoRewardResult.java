// Stand-in for the ad-mediation SDK's result of a finished rewarded video; it carries nothing here.
package com.jalreza.videoreward;

public class AdstirVideoRewardResult {
}
