/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public class MaxRewardImpl implements MaxReward {
    public static final String DEFAULT_LABEL = "";
    public static final int DEFAULT_AMOUNT = 0;

    private final String label;
    private final int amount;

    private MaxRewardImpl(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static MaxReward create(String label, int amount) {
        return new MaxRewardImpl(label, amount);
    }

    public static MaxReward createDefault() {
        return create(DEFAULT_LABEL, DEFAULT_AMOUNT);
    }

    @Override public String getLabel() { return label; }

    @Override public int getAmount() { return amount; }

    @Override
    public String toString() {
        return "MaxReward{amount=" + amount + ", label=" + label + "}";
    }
}
