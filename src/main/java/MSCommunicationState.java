/**
 * Tracks the progress of a server-list request as a small state machine and reports a text for
 * each state to an acquired scanner interface. SetState cancels pending timed changes, then
 * applies the new state. Some states schedule a later change by method name through CallMethodIn:
 * requesting moves to waiting after 1 second, and complete moves to complete-empty after 5
 * seconds. Reaching complete is held back until the receiving state has lasted at least 2 seconds.
 * Texts go nowhere until Acquire supplies an interface, and OnDestroy drops it again.
 */
public class MSCommunicationState extends GameObject {
    private IServersScannerInterface m_cInterface = null;

    void Acquire(IServersScannerInterface cInterface) {
        m_cInterface = cInterface;
    }

    @Override
    public void OnCreate() { }

    @Override
    public void OnDestroy() {
        m_cInterface = null;
    }

    static final int _STATE_NONE = 0;
    static final int _STATE_REQUESTING = 1;
    static final int _STATE_WAITING_FOR_DATA = 2;
    static final int _STATE_RECEIVING_DATA = 3;
    static final int _STATE_LIST_COMPLETE = 4;
    static final int _STATE_LIST_COMPLETE_EMPTY = 5;

    int m_nState = _STATE_NONE;
    float m_fStateTime = 0.0f;

    static final float sm_fMaxRequestingStateTime = 1.0f;
    static final float sm_fMaxCompleteStateTime = 5.0f;
    static final float sm_fMinReceivingStateTime = 2.0f;

    void SetState(int nState) {
        // Pending changes are cancelled before the equality check, so re-entering the current
        // state still stops its timer.
        DisableAllScheduledStateChanges();

        if(m_nState == nState) {
            return;
        }

        switch(nState) {
            case _STATE_REQUESTING:
                SetInfoText(Text.Get("&MSReqServerListFromMS&"));
                CallMethodIn("SetStateWaiting", sm_fMaxRequestingStateTime);
                break;

            case _STATE_WAITING_FOR_DATA:
                SetInfoText(Text.Get("&MSWaitForServerListFromMS&"));
                break;

            case _STATE_RECEIVING_DATA:
                SetInfoText(Text.Get("&MSRecvMSData&"));
                break;

            case _STATE_LIST_COMPLETE:
                // don't change state to complete if it's already complete empty
                if(m_nState == _STATE_LIST_COMPLETE_EMPTY) {
                    return;
                }

                // make sure 'Receiving Data' message stays at least this amount of time
                float fTime = GetTime();
                // Worked case: receiving began at 10.0 and complete is requested at 10.5, so 1.5
                // remains. SetStateComplete is rescheduled for 12.0 and the state stays receiving.
                if(fTime - m_fStateTime < sm_fMinReceivingStateTime) {
                    float fRemainingTime =  sm_fMinReceivingStateTime - (fTime - m_fStateTime);
                    CallMethodIn("SetStateComplete", fRemainingTime);
                    return;
                }

                SetInfoText(Text.Get("&MSServerListComplete&"));
                // After showing the complete text, it clears to the empty-complete state 5 seconds
                // later.
                CallMethodIn("SetStateCompleteEmpty", sm_fMaxCompleteStateTime);
                break;

            case _STATE_LIST_COMPLETE_EMPTY:
                SetInfoText("");
                break;

            case _STATE_NONE:
                SetInfoText("");
                break;
        }

        // The entry time is recorded for every applied change; the 2-second minimum for the
        // receiving state is measured from it.
        m_nState = nState;
        m_fStateTime = GetTime();
    }

    void SetStateNone() {
        SetState(_STATE_NONE);
    }

    void SetStateRequesting() {
        SetState(_STATE_REQUESTING);
    }

    void SetStateReceivingData() {
        SetState(_STATE_RECEIVING_DATA);
    }

    void SetStateWaiting() {
        SetState(_STATE_WAITING_FOR_DATA);
    }

    void SetStateComplete() {
        SetState(_STATE_LIST_COMPLETE);
    }

    void SetStateCompleteEmpty() {
        SetState(_STATE_LIST_COMPLETE_EMPTY);
    }

    void DisableAllScheduledStateChanges() {
        // Only these three scheduled names are cancelled.
        DisableCallMethod("SetStateNone");
        DisableCallMethod("SetStateWaiting");
        DisableCallMethod("SetStateComplete");
    }

    void SetInfoText(String sText) {
        // Without an acquired interface, state changes still happen but no text is reported.
        if(m_cInterface != null) {
            m_cInterface.SetScannerState(m_nState, sText);
        }
    }

}
