/**
 * Loading-screen base for network menus that adds race-setting selectors: weather, with separate
 * option lists for normal and winter tracks, plus hour of day, number of races and number of laps.
 * OnInit fills the selectors through InitMapSettings. UpdateRaceInfoFromMenu copies the selections
 * into a RaceInfo, and UpdateMenuFromRaceInfo copies the hour, race count and lap count back into
 * the selectors. EnableEditRaceParams locks or unlocks these selectors once the screen is
 * initialised. The car-setup and car-choice selectors are disabled and hidden.
 */
public class MenuNetWithMapSettings extends RallyUILoading
{
    private UIOptionsControlSelect m_cWeather=null;
    private UIOptionsControlSelect m_cWeatherWinter=null;
    private UIOptionsControlSelect m_cDayTime=null;
    private UIOptionsControlSelect m_cRacesNum=null;
    private UIOptionsControlSelect m_cLapsNum=null;
    private UIOptionsControlSelect m_cMinPlayers=null;
    private UIOptionsControlSelect m_cCarSetupAval=null;
    private UIOptionsControlSelect m_cSelectCarAval=null;

    //-----------------------------------------------------------------------------
    public void OnInit()
    {
        super.OnInit();

        InitMapSettings();
    }
    //-----------------------------------------------------------------------------
    void InitMapSettings()
    {
        m_cWeather=(UIOptionsControlSelect)GetElem("ID_WEATHER");
        // Both weather selectors carry the same Weather._WEATHER_TYPES entries as data and differ
        // only in displayed names. Each name array therefore needs at least as many entries as
        // _WEATHER_TYPES.
        for (int i = 0; i < Weather._WEATHER_TYPES.length; ++i)
            m_cWeather.AddOption(Weather._WEATHER_TYPES_NAMES[i], Weather._WEATHER_TYPES[i]);
        m_cWeather.SetCycleOptions(true);
        m_cWeather.SetLabel("&MenuNetCreateGame_Weather&");

        m_cWeatherWinter=(UIOptionsControlSelect)GetElem("ID_WEATHER_WINTER");
        for (int i = 0; i < Weather._WEATHER_TYPES.length; ++i)
            m_cWeatherWinter.AddOption(Weather._WEATHER_TYPES_WINTER_NAMES[i], Weather._WEATHER_TYPES[i]);
        m_cWeatherWinter.SetCycleOptions(true);
        m_cWeatherWinter.SetLabel("&MenuArcadeWeather&");

        m_cDayTime=(UIOptionsControlSelect)GetElem("ID_DAYTIME");
        // Hours 5 through 22 give 18 options, labelled "5:00" to "22:00", each carrying its hour
        // as an Integer.
        for (int i = 5; i <= 22; ++i)
            m_cDayTime.AddOption(new StringBuffer().append(i).append(":00").toString(), new Integer(i));
        m_cDayTime.SetLabel("&MenuNetCreateGame_DayTime&");

        m_cRacesNum=(UIOptionsControlSelect)GetElem("ID_RACES_NUM");
        m_cRacesNum.AddOption(" 1 ", new Integer(1));
        m_cRacesNum.AddOption(" 2 ", new Integer(2));
        m_cRacesNum.AddOption(" 3 ", new Integer(3));
        m_cRacesNum.AddOption(" 4 ", new Integer(4));
        m_cRacesNum.AddOption(" 5 ", new Integer(5));
        m_cRacesNum.SetLabel("&MenuNetCreateGame_RacesNum&");

        m_cLapsNum=(UIOptionsControlSelect)GetElem("ID_LAPS_NUM");
        m_cLapsNum.AddOption(" 1 ", new Integer(1));
        m_cLapsNum.AddOption(" 2 ", new Integer(2));
        m_cLapsNum.AddOption(" 3 ", new Integer(3));
        m_cLapsNum.AddOption(" 4 ", new Integer(4));
        m_cLapsNum.AddOption(" 5 ", new Integer(5));
        // Lap choices run from 1 to 5, then jump to 10, 15 and 20.
        m_cLapsNum.AddOption(" 10 ", new Integer(10));
        m_cLapsNum.AddOption(" 15 ", new Integer(15));
        m_cLapsNum.AddOption(" 20 ", new Integer(20));
        m_cLapsNum.SetLabel("&MenuNetCreateGame_LapsNum&");

        m_cCarSetupAval=(UIOptionsControlSelect)GetElem("ID_CAR_SETUP_AVAL");
        m_cCarSetupAval.SetDisabled(true);
        m_cCarSetupAval.SetVisible(false);
        m_cSelectCarAval=(UIOptionsControlSelect)GetElem("ID_CAR_CHOOSE_AVAL");
        m_cSelectCarAval.SetDisabled(true);
        m_cSelectCarAval.SetVisible(false);
    }
    //-----------------------------------------------------------------------------
    void UpdateRaceInfoFromMenu(RaceInfo cRaceInfo)
    {
        // The winter selector is read for snowy races and the normal one otherwise; the cast
        // requires the weather data to be Strings.
        cRaceInfo.m_sWeather= (String)(cRaceInfo.IsSnowy() ? m_cWeatherWinter.GetSelected().m_cData : m_cWeather.GetSelected().m_cData);
        // The Integer is unboxed and widened into the float m_fHour, so selecting "14:00" gives
        // 14.0.
        cRaceInfo.m_fHour=(Integer)m_cDayTime.GetSelected().m_cData;
        cRaceInfo.m_nRacesNum=(Integer)m_cRacesNum.GetSelected().m_cData;
        cRaceInfo.m_nLapsCount=(Integer)m_cLapsNum.GetSelected().m_cData;
        // Called last, after the weather and hour have been written.
        cRaceInfo.SetupLightsOnByDefault();
    }
    //-----------------------------------------------------------------------------
    void UpdateMenuFromRaceInfo(RaceInfo cRaceInfo)
    {
        // Weather is not written back here. The hour is truncated to an int first, so 14.5 selects
        // the 14 option.
        m_cDayTime.SetSelectionByIntegerData((int)cRaceInfo.m_fHour);
        m_cRacesNum.SetSelectionByIntegerData(cRaceInfo.m_nRacesNum);
        m_cLapsNum.SetSelectionByIntegerData(cRaceInfo.m_nLapsCount);
    }
    //-----------------------------------------------------------------------------
    void EnableEditRaceParams(boolean bEnabled)
    {
        // Does nothing before initialisation, when the selectors are still null.
        if (m_bInited)
        {
            boolean bDisabled = !bEnabled;
            m_cWeather.SetDisabled(bDisabled);
            m_cWeatherWinter.SetDisabled(bDisabled);
            m_cDayTime.SetDisabled(bDisabled);
            m_cRacesNum.SetDisabled(bDisabled);
            m_cLapsNum.SetDisabled(bDisabled);
        }
    }
    //-----------------------------------------------------------------------------
    void EnableLapsButton(boolean bEnable)
    {
        // Unlike EnableEditRaceParams, this has no initialisation check, so OnInit must already
        // have run.
        m_cLapsNum.SetDisabled(!bEnable);
    }
    //-----------------------------------------------------------------------------
}
