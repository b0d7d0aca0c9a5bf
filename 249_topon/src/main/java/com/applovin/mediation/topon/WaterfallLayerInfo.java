package com.applovin.mediation.topon;

/**
 * Carries the request id and revenue that WaterfallHelper.findWaterfallLayerInfo found together;
 * both fields are package-visible.
 */
public class WaterfallLayerInfo
{
    String requestId;
    double price;

    public WaterfallLayerInfo(String requestId, double price)
    {
        this.requestId = requestId;
        this.price = price;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public double getPrice()
    {
        return price;
    }
}
