/*
 * Bridges PubMatic OpenWrap rewarded-ad callbacks to a MAX rewarded adapter listener. The
 * constructor registers this object as the ad's listener; each load, show, open, close, click and
 * reward callback is then logged through the optional logger and forwarded as the matching MAX
 * event. The reward given at construction is the default, replaced only when the ad reports its
 * own currency and a nonzero amount. The impression callback only logs.
 */
package com.applovin.mediation.openwrap;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBReward;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

public class PubMaticRewardedAdListener
    extends POBRewardedAd.POBRewardedAdListener
{
	//
	// Shared --------------------------------------------------------------------------------------
	//

	public static int instanceCount;

	//
	// Rewarded ad ---------------------------------------------------------------------------------
	//

	public       MaxRewardedAdapterListener rewardedAdapterListener;
	/**
	 * Reward delivered to MAX on reward; starts as the constructor's value and may be overwritten
	 * by onReceiveReward.
	 */
	public MaxReward                        reward;

	//
	// Common --------------------------------------------------------------------------------------
	//
	public final POBRewardedAd rewardedAd;

	/**
	 * Optional; stays null until assigned from outside, and every logging path checks it before
	 * use.
	 */
	public ALPubMaticOpenWrapLoggerListener logger;
	
	public PubMaticRewardedAdListener(final POBRewardedAd rewardedAd, MaxReward currentReward, final MaxRewardedAdapterListener adapterListener)
	{
		// Fields are assigned before setListener so any callback arriving after registration finds
		// them set.
		this.rewardedAdapterListener = adapterListener;
		this.rewardedAd = rewardedAd;
		this.reward = currentReward;
		this.rewardedAd.setListener(this);

		// The constructor never sets the logger, so it is still null here and this message is
		// dropped.
		log("Rewarded ad initialized");
	}

	//region POBRewardedAdListener

	@Override
	public void onAdReceived(final POBRewardedAd rewardedAd)
	{
		final String message = "Rewarded ad received";
		if ( logger != null )
		{
			logger.log( message );
		}
		rewardedAdapterListener.onRewardedAdLoaded();
	}

	@Override
	public void onAdFailedToLoad(final POBRewardedAd rewardedAd, final POBError error)
	{
		log("Rewarded ad failed to load with error: " + error.toString());
		
		// The PubMatic error is converted to MAX's error type before the load failure is reported.
		final MaxAdapterError adapterError = PubMaticMapper.toMaxError(error);
		rewardedAdapterListener.onRewardedAdLoadFailed(adapterError);
	}

	@Override
	public void onAdFailedToShow(final POBRewardedAd rewardedAd, final POBError error)
	{
		log("Rewarded ad failed to show with error: " + error.toString());

		final MaxAdapterError adapterError = PubMaticMapper.toMaxError(error);
		rewardedAdapterListener.onRewardedAdDisplayFailed(adapterError);
	}

	@Override
	public void onAdOpened(final POBRewardedAd rewardedAd)
	{
		final String message = "Rewarded ad opened";
		if ( logger != null )
		{
			logger.log( message );
		}
		rewardedAdapterListener.onRewardedAdDisplayed();
	}

	@Override
	public void onAdClosed(final POBRewardedAd rewardedAd)
	{
		final String message = "Rewarded ad closed";
		if ( logger != null )
		{
			logger.log( message );
		}
		rewardedAdapterListener.onRewardedAdHidden();
	}

	@Override
	public void onAdClicked(final POBRewardedAd rewardedAd)
	{
		final String message = "Rewarded ad clicked";
		if ( logger != null )
		{
			logger.log( message );
		}
		rewardedAdapterListener.onRewardedAdClicked();
	}

	@Override
	public void onAdImpression(final POBRewardedAd rewardedAd)
	{
		final String message = "Rewarded ad opened";
		if ( logger != null )
		{
			logger.log( message );
		}
	}

	@Override
	public void onReceiveReward(final POBRewardedAd rewardedAd, final POBReward pobReward)
	{
		log("Rewarded ad receive reward - " + pobReward.toString());

		// Use the reward returned by the rewardedAd when it has a currency and a non-zero amount.
		if ( !pobReward.getCurrencyType().equals( "" ) && (pobReward.getAmount() != 0) )
		{
		// The anonymous reward reads pobReward on each getter call rather than copying its values.
		reward = new MaxReward()
		{
			@Override
			public String getLabel()
			{
				return pobReward.getCurrencyType();
				}

			@Override
			public int getAmount()
			{
				return pobReward.getAmount();
				}
		};}
		
		// Always forwarded; with an empty currency or a zero amount, MAX receives the
		// constructor's reward unchanged.
		rewardedAdapterListener.onUserRewarded(reward);
	}

	//endregion

	public final void log(String message)
	{
		// With no logger assigned, messages are silently discarded.
		if ( logger != null)
		{
			logger.log(message);
		} 
	}
}
