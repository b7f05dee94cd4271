public class TriggerCyclic extends GameObject implements iact_EnableDisable
{

    public boolean bEnabled = true;
    public float fCheckInterval = 0.1f;    // jak czesto sprawdzac warunek (w sec)
    public Action[] aCyclicActions = null;	// lista akcji do wykonania w kazdym cyklu
    public int nCyclicTimes = -1;   // ile w sumie razy wykonac aCyclicActions, -1 - zawsze
    public Condition cEndCondition = null;	// warunek ktory musi byc prawdziwy aby ptk przestal dzialac
    public Action[] aEndActions = null;          // lista akcji do wykonania po spelnianiu warunkow, po wywolaniu tych akcji ptk wylacza algorytm
    public float fMinCycleTime = 0f;  // min czas w sec po ktorym wykona sie nastepny cykl
    public float fMaxCycleTime = 0f;  // max czas w sec po ktorym wykona sie nastepny cykl
    int nTimes = 0;

    // algorytm:
    // if (cEndCondition==true)
    // {
    //   Disable(); wykonnaj aEndActions;
    // } else
    // wykonaj opcjonalnie aCyclicActions
    // odpal kolejny cykl
    // nalezy zwrocic uwage ze cykl powinien byc co najmniej wiele klatek
    // co najmniej ze wzgledu na margines dokladnosci sprawdzania warunku
    public void OnCreate()
    {
        bSG = true;
        if (bEnabled) CallMethodIn("Enable", 0f);
    }

    public void OnDestroy()
    {
        if (cEndCondition != null)
        {
            cEndCondition.delete();
            cEndCondition = null;
        }
    }

    /**
     * Polls only the end condition. When it becomes true, the end actions run once and Disable
     * stops both Check and Cycle.
     */
    void Check()
    {
        if (!bEnabled)
        {
            DisableCallMethods();
            return;
        }
        if (cEndCondition != null)
        {
            if (cEndCondition.Evaluate())
            {
                InvokeActionChain(aEndActions);
                Disable();
            }
        }
    }

    void Cycle()
    {
       if (!bEnabled)
        {
            DisableCallMethods();
            return;
        }
        // nTimes equal to 0 means the cycle budget is spent, so control falls through to the end
        // actions. Values below zero run without limit.
        if (nTimes != 0)
        {
            // An end condition that is already true also falls through to the end actions, so they
            // can run from either Cycle or Check.
            if (cEndCondition == null || (!cEndCondition.Evaluate()))
            {
                if (nTimes != 0)
                {
                    InvokeActionChain(aCyclicActions);
                    if (nTimes > 0) nTimes--;
                }
                CallNextCycle();
                return;
            }
        }
        InvokeActionChain(aEndActions);
        Disable();
    }

    void CallNextCycle()
    {
        // The delay is fMinCycleTime plus a random part below the max-min spread, so equal values
        // give a fixed period. For example, min 1 and max 3 give a delay between 1 and 3 seconds.
        float fNextTime = fMinCycleTime + RandomFloat(fMaxCycleTime - fMinCycleTime);
        CallMethodIn("Cycle", fNextTime);
    }


    public void Enable()
    {
        bEnabled = true;
        // Restarts the budget from nCyclicTimes on every Enable, so a saved nTimes is overwritten
        // if Enable runs again after loading.
        nTimes = nCyclicTimes;
        if (cEndCondition != null)
            cEndCondition.Clear();
        CallMethodEvery("Check", fCheckInterval);
        CallNextCycle();
    }


    public void Disable()
    {
        bEnabled = false;
        DisableCallMethods();
    }

    public boolean IsEnabled()
    {
        return (bEnabled);
    }

    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[TriggerCyclic.SGLoadChunk]\n");
        FileChunk cFC = LoadChunk(cParentFC);
        switch (cFC.GetID())
        {
            case ESGChunks._CHK_TRIGGER_CYCLIC:
                super.SGLoadChunk(cFC);
                // Only bEnabled, the end condition and the remaining count are stored. The cycle
                // and check schedules are not restored by SGUpdate.
                bEnabled = cFC.LoadBool();
                cEndCondition = (Condition) cFC.LoadObject(cEndCondition, this);
                nTimes = cFC.LoadInt();
                break;
        }
        cFC.delete();
    }

    public void SGSaveChunk(FileChunk cFCParent)
    {
        FileChunk.Log("[TriggerCyclic.SGSaveChunk]\n");
        FileChunk cFC = NewChunk(ESGChunks._CHK_TRIGGER_CYCLIC, cFCParent);
        super.SGSaveChunk(cFC);
        cFC.SaveBool(bEnabled);
        cFC.SaveObject(cEndCondition);
        cFC.SaveInt(nTimes);
        cFC.delete();
    }

    public void SGUpdate()
    {
        FileChunk.Log("[TriggerCyclic.SGUpdate]\n");
        super.SGUpdate();
        if (!bEnabled)
        {
            DisableCallMethods();
            return;
        }
    }
}
