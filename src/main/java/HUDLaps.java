/**
 * Shows the lap counter as the current lap followed by "/total". Init sets it to "1" and "/1" and
 * shows the laps group for races with more than one lap or of type "Sprint", hiding it otherwise.
 * Freestyle and test-drive setups always hide it. The setters skip their update while the matching
 * text element is null.
 */
public abstract class HUDLaps extends HUDGears
{
     //Laps 
    UIStatic m_cActualLap;
    UIStatic m_cTotalLaps; 
    
    public void Init(TrackModule _Track, boolean bSpectator)
    {
		super.Init(_Track, bSpectator);
        m_cActualLap = (UIStatic)GetElem("ID_LAP_ACTUAL");
        m_cTotalLaps = (UIStatic)GetElem("ID_TOTAL_LAPS");
        m_cActualLap.SetText("1");
        m_cTotalLaps.SetText("/1");
        
        // For example, a one-lap race whose type is not "Sprint" hides the counter.
        if (_Track.GetRace().GetRaceInfo().GetLapsCount() > 1){
             GetElem("ID_LAPS").Show();
        }
		else if(_Track.GetRace().GetRaceInfo().m_sRaceUAZType.equals("Sprint")){
             GetElem("ID_LAPS").Show();
        }
        else{
            GetElem("ID_LAPS").Hide();
        }

    }  

    
    void InitHUDFreestyleRace(boolean bSpectator)
    {
		super.InitHUDFreestyleRace(bSpectator);
        GetElem("ID_LAPS").Hide();
        
    } 

    
    void InitHUDTestDrive(String sMapPath,boolean bSpectator)
    {
		super.InitHUDTestDrive(sMapPath, bSpectator);
        GetElem("ID_LAPS").Hide();
        
    } 
    
       
    void SetLap(int iLap)
    {
        if(m_cActualLap!=null) m_cActualLap.SetText(new StringBuffer().append(iLap).toString());
    }
    
    void SetNumberOfLaps(int iLaps)
    {
        // For example, 3 laps produces "/3".
        if(m_cTotalLaps!=null) m_cTotalLaps.SetText(new StringBuffer("/").append(iLaps).toString());
    }
}
