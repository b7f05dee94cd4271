/**
 * Join-side entry copied from a listed server that builds the race for the local player. StartGame
 * takes the race from SetRaceInfo, sets the player's active car as the net-game car, replaces the
 * race's drivers with one human driver and gives it SetPlayerName's name, so both setters must run
 * first.
 */
public class NetServerJoinInfo extends NetServerInfo
{
	CarInfo		m_cCar = null;
	String	m_sPlayerName = null;

	
	NetServerJoinInfo(NetServerInfo cInfo)
	{
		super(cInfo);
	}	
	
	public void SetCar(CarInfo cCarInfo)
	{
		GameObject.CrashLog("Set car in NetServerJoinInfo\n");
		m_cCar = cCarInfo;
		CarInfo.SetCurrentCarInfoInNetGame(cCarInfo);
	}
	
	RaceInfo	m_cRaceInfo = null;
	void SetRaceInfo(RaceInfo cRaceInfo)
	{
		m_cRaceInfo = cRaceInfo;
	}
	
	public RaceInfo StartGame()
	{
		RaceInfo cRaceInfo = m_cRaceInfo;
		
		RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();
		RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().GetID();

		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		SetCar(cCarInfo);
		cRaceInfo.ClearDrivers();
		DriverInfo cDrv;
		cDrv = cRaceInfo.AddDriverHuman(m_cCar);
		cDrv.m_sName = new String(m_sPlayerName);
		
		return cRaceInfo;
	}
	
	public void SetPlayerName(String sPlayerName)
	{
		m_sPlayerName = sPlayerName;
	}

}
