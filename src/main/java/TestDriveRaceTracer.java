/////////////////////////////////////////////////////////////////////////////////////////////////////
public class TestDriveRaceTracer extends NormalRaceTracer
/////////////////////////////////////////////////////////////////////////////////////////////////////
{
    public ICarTracer CreateCarTracer(CarInRace cCar)
    {
        // The tracer is built by class name and cast, so CreateObject must return a
        // TestDriveRaceCarTracer or a ClassCastException follows. Init binds it to the car.
        TestDriveRaceCarTracer cTracer = (TestDriveRaceCarTracer) CreateObject("TestDriveRaceCarTracer");
        cTracer.Init(cCar);

        return cTracer;
    }

    static void LogCheckpointTimes(RaceDriver cDriver)
    {
        //do nothing
    }

    public void InitHUD(HUD cHUD, boolean bSpectator)
    {
        // The HUD is set up for test drive using this tracer's m_sHUDMap.
        cHUD.InitHUDTestDrive(m_sHUDMap, bSpectator);
    }
}
