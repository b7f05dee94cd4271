/**
 * Records one car's progress in a timed race as a fixed array of checkpoint times. Slots are
 * filled in order, either locally one at a time or from network updates that can jump ahead and
 * lock a slot, and the last slot holds the result time. InitCheckpointTimes must run first,
 * because it sets the race and sizes the array that every other time method reads. Each frame it
 * refreshes the car's HUD at most every 0.1 seconds, and only when a HUD applies to this car.
 * Separately, it samples the car's position every few seconds into a three-entry ring of stable,
 * uncrowded spots, and all of this state goes into one save-game chunk in a fixed field order.
 */
class TimeRaceCarTracer extends GameObject {
    Race m_Race = null;
    
    private HUD m_HUD = null;
    /**
     * Returns the HUD given to SetHUD if there is one. Otherwise it returns the spectator HUD only
     * in a network race with a spectator who is watching this car's driver, so a non-network race
     * with no assigned HUD gets null.
     */
    public HUD GetHUD() {
        if(m_HUD!=null){
            return m_HUD;
        }
        
        if(m_Race instanceof RaceNet){
            if(!m_Race.IsSpectator()) {
                return null;
            }
            RaceDriver cDriver = ((RaceNet)m_Race).GetSpectator().GetCurrObservedDriver();
            if(cDriver!=null && m_Car != null && cDriver == m_Car.GetDriver()){
                return ((RaceNet)m_Race).GetSpectatorHUD();
            }
        }
        return null;
    }
    
    /**
     * Unlike GetHUD, this falls back to the race's own HUD and then, for a network spectator, to
     * the spectator HUD whatever driver is observed. m_Race must already be set by
     * InitCheckpointTimes or a load.
     */
    HUD GetHUDAlways() {
        HUD cHud = GetHUD();
        if(cHud == null){
            cHud = m_Race.GetHUD();
        }
        if(cHud == null && m_Race.IsSpectator() && (m_Race instanceof RaceNet)){
            cHud = ((RaceNet)m_Race).GetSpectatorHUD();
        }
        return cHud;
    }
    
    void SetHUD(HUD cHUD) {
        m_HUD = cHUD;
    }
    
    float m_fLastHudUpdateTime = 0.F;
    /**
     * Not static, because its value is written into the save chunk and read back from it.
     */
    float _TIME_BTW_HUD_UPDATE = 0.1F; //Idle time widzy na hudzie bêdzie miaæ dok³adnoœæ 0.1 sekundy
    
    CarInRace m_Car = null;
    
    /**
     * Index of the next slot NewCheckpointTime fills, which is also the count of filled leading
     * slots.
     */
    protected int m_iAddedCheckpoints = 0;
    protected CheckpointTime[] m_aCheckpointsTimes = null;

    /**
     * Ring of up to three respawn positions; m_iCurrentBestRespawnPlace points at the newest one
     * written.
     */
    Vector[] m_aBestRespawnPlaces = null;
    int m_iCurrentBestRespawnPlace = 0;
    /**
     * Seconds of car physics time between respawn samples, measured with ODE_GetCurrentTime.
     */
    static float _MIN_TIME_BTW_RESPAWNS_UPDATE = 3.F;
    /**
     * A new respawn place must be at least this far from the place currently handed out.
     */
    static float _MIN_DISTANCE_BTW_RESPAWNS = 1000.F;
    /**
     * Minimum gap between a respawn place and any other car, used both when sampling and when
     * handing places out.
     */
    static float _MIN_DISTANCE_BTW_CARS = 300.F;
    float m_fLastRepawnUpdateTime = 0.F;
    
    public void InitCheckpointTimes(Race cRace, int iCheckpointsNum) {
        m_Race = cRace;
        // The array length fixes how many checkpoint times the car can hold, including the final
        // result slot read by GetResultTime.
        m_aCheckpointsTimes = new CheckpointTime[iCheckpointsNum];
    }
    
    public void OnDestroy() {
        m_Race = null;
    }
    
    /*Dodaje nowy czas do kolejki
     
      @return Stworzony obiekt checkpointa, lub null je¿eli nie uda³o siê dodaæ
     */
    public CheckpointTime NewCheckpointTime(float fNewTime, int iNewCheckpoint, 
                                            boolean bEndLap)
    {
        // The new time always goes into slot m_iAddedCheckpoints, not at iNewCheckpoint, which is
        // only checked for being negative; a full array gives null.
        if(iNewCheckpoint < 0 || m_iAddedCheckpoints >= m_aCheckpointsTimes.length) {
            return null;
        }else if(m_aCheckpointsTimes[m_iAddedCheckpoints] != null){
            return null;
        }
        
        CheckpointTime cCheck = new CheckpointTime(fNewTime, bEndLap);
        m_aCheckpointsTimes[m_iAddedCheckpoints++] = cCheck;
        
        return cCheck;
    }
    
    public void SetCheckpointTimeNet(float fTime, int iCheckpoint, int iTrackCheckpoint) {
        
        if(iTrackCheckpoint < 0 || iTrackCheckpoint >= m_aCheckpointsTimes.length){
            return ;
        }
        
        //trzeba wype³niæ posredni¹ czêœci¹ macierz czasów
        int iCheckpointsToAdd = iTrackCheckpoint - m_iAddedCheckpoints  + 1;
        if(iCheckpointsToAdd > 0){
            for(int i = 0; i < iCheckpointsToAdd; i++){
                CheckpointTime cCheck = new CheckpointTime(fTime,false);
                m_aCheckpointsTimes[m_iAddedCheckpoints++] = cCheck;
            }
        }
        
        // Forcing and locking touch only the target slot; the filler slots stay unlocked.
        m_aCheckpointsTimes[iTrackCheckpoint].ForceTime(fTime);
        m_aCheckpointsTimes[iTrackCheckpoint].SetTimeLocked();
    }
    
    public float GetResultTime() {
        // Reads the final slot, so it gives 0 until that slot is filled by a checkpoint or by
        // SetResultTime.
        return GetCheckpointTime(m_aCheckpointsTimes.length-1);
    }
    
    public float GetLastLapTime(){
        // Scans back from the newest added slot and returns the time of the first slot flagged as
        // a lap end, or -1 when none is found.
        for(int i = m_iAddedCheckpoints-1; i > 0; i--){
            CheckpointTime time = m_aCheckpointsTimes[i];
            if(time.IsLapCheckpoint()){
                return time.GetTime();
            }
        }
        
        return -1.F;
    }
    
    public float GetCheckpointTime(int iCheckpoint){
        // Out-of-range indices and empty slots both give 0 rather than an error.
        float fTime = 0.F;
        if(m_aCheckpointsTimes.length > iCheckpoint &&
           iCheckpoint >= 0){
            if(m_aCheckpointsTimes[iCheckpoint] != null){
                fTime = m_aCheckpointsTimes[iCheckpoint].GetTime();
            }
        }
        
        return fTime;
    }
    
    public int GetCheckpointsCount() {
        return m_aCheckpointsTimes.length;
    }
    
    public int GetCheckpointsAddedCount() {
        return m_iAddedCheckpoints;
    }
    
    public void SetResultTime(float fTime) {
        // Creates the final slot as a lap-end entry if nothing has reached it yet; otherwise it
        // only updates the time, so the slot's lap flag is kept.
        if(m_aCheckpointsTimes[m_aCheckpointsTimes.length-1]  == null){
            m_aCheckpointsTimes[m_aCheckpointsTimes.length-1] = new CheckpointTime(fTime, true);
        }else{
            m_aCheckpointsTimes[m_aCheckpointsTimes.length-1].SetTime(fTime);
        }

    }
    
    public String GetCheckpointResult(int iCheckpoint){
        float fTime = GetCheckpointTime(iCheckpoint);
        // An unset checkpoint reaches the formatter as 0 from GetCheckpointTime.
        return RaceTimer.TimeToStringWithDNF(fTime);
    }
    
    float GetBestTimeInCheckpoint(int nCheckPoint){
        // Delegates to the race-wide tracer and writes the value to the crash log before returning
        // it.
        float fBestTime =  m_Race.m_RaceTracer.GetBestTimeInCheckpoint(nCheckPoint);
        GameObject.CrashLogInfo(new StringBuffer("[TimeRaceCarTracer.GetAITimeInCheckpoint] fBestTime=").append(fBestTime).append("\n").toString());
        return fBestTime;
    }
    
    public float GetOnTrackPos() {
        return 0.F;
    }
    
    public void UpdateOnFrame() {
        
        // Nothing is drawn for a car with no applicable HUD, which also keeps the repeated GetHUD
        // calls in UpdateHUD from returning null.
        if(GetHUD() == null){
            return;
        }
        float fTime = RallyGame.GetCurrentTrackModule().GetTime();
        // With the last update at 5.00 and the track time at 5.05, nothing happens; at 5.12 the
        // difference of 0.12 exceeds 0.1 and the HUD refreshes.
        if(fTime - m_fLastHudUpdateTime > _TIME_BTW_HUD_UPDATE)
        {
            UpdateHUD();
            m_fLastHudUpdateTime = fTime;
        }
    }
    
    void UpdateHUD(){
        TrackModule cTrack = RallyGame.GetCurrentTrackModule();

        //czas do konca wyscigu tylko w grze sieciowej
        if(cTrack.IsNetModule())
        {
            // The cast relies on a network track module returning a RaceNet.
            RaceNet cRace = (RaceNet)cTrack.GetRace();
            float fTimeToRaceEnd = cRace.GetTimeToRaceEnd();
            // A negative remaining time passes null, so the HUD gets no countdown value.
            if(fTimeToRaceEnd >= 0.F){
                GetHUD().UpdateTimeToRaceEnd(RaceTimer.CalculateTimeAsVector(fTimeToRaceEnd));
            }else{
                GetHUD().UpdateTimeToRaceEnd(null);
            }
        }

        GetHUD().UpdateBonusStaff();
        GetHUD().UpdateCompas();
    }
    
    void UpdateBestRespawnPlaces(CarInRace car) {
        if(car == null){
            return;
        }

        float fTime = car.ODE_GetCurrentTime();
        // The timestamp advances even when a sample yields no place, so the next attempt waits
        // another 3 seconds.
        if(fTime - m_fLastRepawnUpdateTime <
           _MIN_TIME_BTW_RESPAWNS_UPDATE)
        {
            return;
        }

        m_fLastRepawnUpdateTime = fTime;

        //inicjalizacja tablicy na failsafe
        if(m_aBestRespawnPlaces == null){
            // Allocated on the first sample that passes the throttle.
            m_aBestRespawnPlaces = new Vector[3];
        }

        // While the current slot is empty, a candidate goes into it without moving the index, so
        // the first place lands in slot 0.
        if(m_aBestRespawnPlaces[m_iCurrentBestRespawnPlace] == null){
            Vector vRespawn = CalculateRespawnPlace(car);
            if(vRespawn != null){
                m_aBestRespawnPlaces[m_iCurrentBestRespawnPlace] = vRespawn;
            }
        }else{
            Vector vRespawn = CalculateRespawnPlace(car);
            if(vRespawn != null){
                // Later places advance the index with wrap-around before writing, so with the
                // index at 2 the next place overwrites slot 0, the oldest entry.
                m_iCurrentBestRespawnPlace++;
                if(m_iCurrentBestRespawnPlace > m_aBestRespawnPlaces.length-1){
                    m_iCurrentBestRespawnPlace = 0;
                }

                m_aBestRespawnPlaces[m_iCurrentBestRespawnPlace] = vRespawn;
            }
        }
    }
    
    private Vector CalculateRespawnPlace(CarInRace car) {
        if(car == null){
            return null;
        }

        if(car.m_aPhysicsWheels == null){
            return null;
        }

        Vector vCarPos = car.GetPosition();
        // Compares with the place GetBestRespawnPlace would hand out now, so a candidate closer
        // than 1000 to it is dropped.
        Vector vPreviousPlace = GetBestRespawnPlace(car);
        if(vPreviousPlace != null && 
           vPreviousPlace.Distance(vCarPos) < _MIN_DISTANCE_BTW_RESPAWNS)
        {
            return null;
        }

        if(car.IsInWater()){
            return null;
        }

        // IsCarOnRoad in this class accepts every position, so here this check rejects nothing.
        if(IsCarOnRoad(vCarPos) == false){
            return null;
        }

        //jako stabilne zostanie okreœlone to ¿e ka¿de ko³o dotyka
        //pod³o¿a i ¿adne ko³o nie ma zwichrowanej normalnej
        for(int wheel = 0; wheel < 4; wheel++){
            if(car.m_aPhysicsWheels[wheel] == null){
                return null;
            }

            if(car.m_aPhysicsWheels[wheel].m_bWheelOnGround == false){
                return null;
            }

            if(car.m_aPhysicsWheels[wheel].m_vCarWheelNormal != null){
                // The dot product of the wheel normal with Up is the cosine of the tilt, so any
                // value below 0.985 counts as too steep.
                if(car.m_aPhysicsWheels[wheel].m_vCarWheelNormal.Dot(Vector.Up) < .985F){
                    return null;    //same 9 stopni roznicy z dokladnoscia +- 0.1 bedzie dobre
                }
            }
        }

        // GetPosition fills this one vector for each other car in turn.
        Vector vOtherCarPos = new Vector();
        for(int i = 0; i < car.GetRace().GetDriversCount(); i++){
            RaceDriver driver = car.GetRace().GetDriver(i);
            if(driver != null && 
               driver.GetCar() != null &&
               driver.GetCar() != car)
            {
                driver.GetCar().GetPosition(vOtherCarPos);
                if(vCarPos.Distance(vOtherCarPos) < _MIN_DISTANCE_BTW_CARS)
                {
                    return null;
                }
            }
        }

        // Only a position that passes every test above is returned; any failure gives null, so the
        // caller leaves its ring unchanged.
        return vCarPos;
    }
    
    Vector GetBestRespawnPlace(CarInRace car) {
        if(m_aBestRespawnPlaces == null){
            return null;
        }
        
        Vector vOtherCarPos = new Vector();
        // Starts at the newest place and walks back through older ones with wrap-around, returning
        // the first that is at least 300 from every other car. An empty slot ends the walk with
        // null.
        int iCheckedPos = m_iCurrentBestRespawnPlace;
        while(m_aBestRespawnPlaces[iCheckedPos] != null){
            boolean bCollided = false;
            for(int i = 0; i < car.GetRace().GetDriversCount(); i++){
                RaceDriver driver = car.GetRace().GetDriver(i);
                if(driver != null && 
                   driver.GetCar() != null &&
                   driver.GetCar() != car)
                {
                    driver.GetCar().GetPosition(vOtherCarPos);
                    if(m_aBestRespawnPlaces[iCheckedPos].Distance(vOtherCarPos)
                       < _MIN_DISTANCE_BTW_CARS)
                    {
                        bCollided = true;
                        break;
                    }
                }
            }

            if(bCollided){
                //spróbuj inne rezpawny
                iCheckedPos--;
                if(iCheckedPos == -1){
                    iCheckedPos = m_aBestRespawnPlaces.length - 1;
                }

                if(iCheckedPos == m_iCurrentBestRespawnPlace){
                    //pe³ne kó³ko zrobione
                    return null;
                }
            }else{
                return m_aBestRespawnPlaces[iCheckedPos];
            }
        }

        return null;
    }
    
    boolean IsCarOnRoad(Vector vCarPos) {
        return true;
    }
    
    String m_sCheckpointSoundRed = "DATA/Sounds/Checkpoint Red.wav";
    String m_sCheckpointSoundGreen = "DATA/Sounds/Checkpoint Green.wav";

    public void CheckpointSound(float fTime, float fBestTime)
    {
        // A best time of -1 means no best exists, so with no best yet the green sound plays.
        if(fTime < fBestTime ||
           fBestTime == -1.F)
        {
            //jest lepiel
            GameObject.PlaySound2D(m_sCheckpointSoundGreen, false);
        }else{
            //jest gorzej
            GameObject.PlaySound2D(m_sCheckpointSoundRed, false);
        }
    }

    public int GetCurrentLap() {
        return -1;
    }
    
    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[TimeRaceCarTracer.SGLoadChunk]\n");
        
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        
        // The chunk ID must match the 1010 written by SGSaveChunk; otherwise nothing is loaded,
        // but the chunk is still released.
        if(cFC.GetID() == 1010){
            m_Car = (CarInRace)cFC.LoadObjectRef();
            m_Race = (Race)cFC.LoadObjectRef();

            // Values are read in exactly the order SGSaveChunk writes them, so changing either
            // side alone breaks loading.
            int iCheckpointTimes = cFC.LoadInt();
            // Each slot comes back as saved: empty, or its time and lap flag.
            m_aCheckpointsTimes = new CheckpointTime[iCheckpointTimes];
            for(int i = 0; i < iCheckpointTimes; i++){
                if(cFC.LoadBool()){
                    float fTime = cFC.LoadFloat();
                    m_aCheckpointsTimes[i] = new CheckpointTime(fTime, cFC.LoadBool());
                }
            }

            m_iAddedCheckpoints = cFC.LoadInt();
            m_iCurrentBestRespawnPlace = cFC.LoadInt();

            int iSpawns = cFC.LoadInt();
            // The ring keeps its size of three, and saved places go back into slots 0 onward.
            if(iSpawns > 0 && m_aBestRespawnPlaces == null){
                m_aBestRespawnPlaces = new Vector[3];
            }
            for(int i = 0; i < iSpawns; i++){
                m_aBestRespawnPlaces[i] = cFC.LoadVector();
            }

            m_fLastRepawnUpdateTime = cFC.LoadFloat();
            m_fLastHudUpdateTime = cFC.LoadFloat();
            _TIME_BTW_HUD_UPDATE = cFC.LoadFloat();
        }
        cFC.delete();
    }
    
    public void SGSaveChunk(FileChunk cFCParent) {
        FileChunk.Log("[TimeRaceCarTracer.SGSaveChunk]\n");
        
        FileChunk cFC = GameObject.NewChunk(1010, cFCParent);
        
        cFC.SaveObjectRef(m_Car);
        cFC.SaveObjectRef(m_Race);
        
        // Each slot is written as a presence flag, followed by its time and lap flag only when the
        // slot is filled.
        cFC.SaveInt(m_aCheckpointsTimes.length);
        for(int i = 0; i < m_aCheckpointsTimes.length; i++){
            cFC.SaveBool(m_aCheckpointsTimes[i] != null);
            if(m_aCheckpointsTimes[i] != null){
                cFC.SaveFloat(m_aCheckpointsTimes[i].GetTime());
                cFC.SaveBool(m_aCheckpointsTimes[i].IsLapCheckpoint());
            }
        }
        
        cFC.SaveInt(m_iAddedCheckpoints);
        
        cFC.SaveInt(m_iCurrentBestRespawnPlace);
        
        // Counts the filled places and writes that count, then writes the slots from index 0 up to
        // that count.
        int iSpawns = 0;
        if(m_aBestRespawnPlaces != null){
            for(int i = 0; i < m_aBestRespawnPlaces.length; i++){
                if(m_aBestRespawnPlaces[i] != null){
                    iSpawns++;
                }
               
            }
            cFC.SaveInt(iSpawns);

            for(int i = 0; i < iSpawns; i++){
                cFC.SaveVector(m_aBestRespawnPlaces[i]);
            }
        }else{
            // A count of 0 is still written when no ring exists, so the loader's read sequence
            // stays aligned.
            cFC.SaveInt(iSpawns);
        }


        cFC.SaveFloat(m_fLastRepawnUpdateTime);
        cFC.SaveFloat(m_fLastHudUpdateTime);
        cFC.SaveFloat(_TIME_BTW_HUD_UPDATE);
        
        cFC.delete();
    }
}
