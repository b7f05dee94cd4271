// marker
public class BestTimeRaceDriver extends FakeRaceDriver
{

    
}
