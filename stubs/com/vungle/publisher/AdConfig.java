// Stand-in for the Vungle SDK's AdConfig: the play options the adapter sets.
package com.vungle.publisher;

public class AdConfig {
    private boolean immersiveMode;
    private boolean incentivized;
    private boolean backButtonImmediatelyEnabled;
    private String placement;

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "placement=" + placement + " incentivized=" + incentivized + " backButtonImmediatelyEnabled="
                + backButtonImmediatelyEnabled + " immersiveMode=" + immersiveMode;
    }
}
