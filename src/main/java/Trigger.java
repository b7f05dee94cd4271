/**
 * Obiekt tego typu jest punktem laczacym warunki ze Zdarzeniami(list obiektow typu Action).
 */
public class Trigger extends GameObject implements iact_EnableDisable
{

    boolean bDebug = false;
    public Condition cCondition = null;	// warunek ktory musi byc prawdziwy aby wykonac aActions
    public Action[] aActions = null;	// lista akcji do wykonania po spelnianiu warunkow
    public float fCheckInterval = 0.1f;    // jak czesto sprawdzac warunek (w sec)
    public int nTimes = 1;    // ile razy wywolac ta akcje ( 0 - brak, <0 - nieskonczenie wiele razy)
    public boolean bEnabled = true;

    /**
     * Enable is deferred with a 0-second delay instead of being called directly, so it runs after
     * creation has finished.
     */
    void OnCreate()
    {
        bSG = true;
        if (bEnabled)
        {
            CallMethodIn("Enable", 0f);
        }
    }

    public void OnDestroy()
    {
        if (cCondition != null)
        {
            cCondition.delete();
            cCondition = null;
        }
    }

    /**
     * Sprawdza warunek
     */
    void Check()
    {
        if (!bEnabled)
        {
            DisableCallMethods();
            return;
        }
        // A null condition counts as always true. nTimes below zero never reaches 0, so the
        // actions repeat without limit.
        if (cCondition == null || cCondition.Evaluate())
        {
            if (nTimes != 0)
            {
                InvokeActionChain(aActions);
            }
            if (nTimes > 0)
            {
                nTimes--;
            }
        }
        // When the count runs out, polling stops, but bEnabled stays true.
        if (nTimes == 0)
        {
            DisableCallMethods();
        }
    }

    /**
     * Metoda sluzaca jako poczatek dzialan (jesli bEnabled==true w time 0)
     */
    public void Enable()
    {
        // With nTimes equal to 0, nothing is scheduled, yet the trigger still reports itself as
        // enabled.
        if (nTimes == 0)
        {	// ptk nie bedzie wywolany ani razu
        } else
        {
            if (cCondition != null)
            {
                cCondition.Clear();
            }
            // Checks once right away, then polls with a random initial offset so that many
            // triggers do not all fire in the same frame.
            Check();
            CallMethodEvery("Check", fCheckInterval, RandomFloat(fCheckInterval));
        }
        bEnabled = true;
    }


    public void Disable()
    {
        DisableCallMethods();
        bEnabled = false;
    }

    public boolean IsEnabled()
    {
        return (bEnabled);
    }

    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Trigger.SGLoadChunk]\n");
        FileChunk cFC = LoadChunk(cParentFC);
        switch (cFC.GetID())
        {
            case ESGChunks._CHK_TRIGGER:
                super.SGLoadChunk(cFC);
                // The condition is loaded before nTimes and bEnabled, which must match the order
                // used in SGSaveChunk.
                cCondition = (Condition) cFC.LoadObject(cCondition, this);
                nTimes = cFC.LoadInt();
                bEnabled = cFC.LoadBool();
                break;
        }
        cFC.delete();
    }

    public void SGSaveChunk(FileChunk cFCParent)
    {
        FileChunk.Log("[Trigger.SGSaveChunk]\n");
        FileChunk cFC = NewChunk(ESGChunks._CHK_TRIGGER, cFCParent);
        super.SGSaveChunk(cFC);
        cFC.SaveObject(cCondition);
        cFC.SaveInt(nTimes);
        cFC.SaveBool(bEnabled);
        cFC.delete();
    }

    public void SGUpdate()
    {
        FileChunk.Log("[Trigger.SGUpdate]\n");
        super.SGUpdate();
        // After loading, pending calls are cancelled when the trigger is disabled or used up; no
        // Check schedule is started here.
        if (!bEnabled)
        {
            DisableCallMethods();
            return;
        }
        if (nTimes == 0)
        {
            DisableCallMethods();
        }
    }
}
