/*
 * Checks how InMobiStatusHandler turns an SDK request status into a load result on a mediation
 * agent. Each failure status ends in onAdFailedToLoad with a message, code 0 and a float that
 * depends on the status. REPETITIVE_LOAD is reported as a successful load instead. Every status
 * goes to one agent whose host listener is a Mockito mock, so each verify checks one distinct
 * call.
 */
package com.cleversolutions.adapters.inmobi;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.cleversolutions.ads.mediation.MediationAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

import org.junit.Test;

public class InMobiStatusHandlerTest {
    /**
     * The agent's requestAd does nothing, because dispatchStatus reports only through the host
     * listener set here.
     */
    private static MediationAgent agent(MediationAgent.Listener listener) {
        MediationAgent agent = new MediationAgent() {
            @Override
            public void requestAd() {
            }
        };
        agent.setHostListener(listener);
        return agent;
    }

    @Test
    public void eachStatusReachesTheAgentAsItsLoadResult() {
        MediationAgent.Listener listener = mock(MediationAgent.Listener.class);
        MediationAgent agent = agent(listener);
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.NO_FILL));
        // The last argument is -1f for no fill, 5f for early refresh and GDPR, and 10f for
        // timeout, so each failure kind is checked against its own value.
        verify(listener).onAdFailedToLoad(agent, "No Fill", 0, -1f);
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.EARLY_REFRESH_REQUEST));
        verify(listener).onAdFailedToLoad(agent, "The Ad Request cannot be done so frequently", 0, 5f);
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED));
        verify(listener).onAdFailedToLoad(agent, "Is not GDPR compliant", 0, 5f);
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.REQUEST_TIMED_OUT));
        verify(listener).onAdFailedToLoad(agent, "Poor internet connection", 0, 10f);
        // A custom message on the status replaces the default text, and the last argument stays
        // -1f.
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.SERVER_ERROR).setCustomMessage("server"));
        verify(listener).onAdFailedToLoad(agent, "server", 0, -1f);
        // A null status still ends in a failure, with a null message and -1f.
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, null);
        verify(listener).onAdFailedToLoad(agent, null, 0, -1f);
        InMobiStatusHandler.INSTANCE.dispatchStatus(agent, new InMobiAdRequestStatus(StatusCode.REPETITIVE_LOAD));
        // A repeated load is treated as a loaded ad, not as an error.
        verify(listener).onAdLoaded(agent);
    }
}
