/**
 * Car part that installs spacers on the car after the base install and removes them before the
 * base uninstall.
 */
public class Spacers extends CarPart
{
  Spacers(){}
  Spacers( String sID )
  {
    super( sID );
  }

  public void Install(Car cCar)
  {
    super.Install(cCar);
    cCar.InstallSpacers();
  }
  public void Uninstall(boolean bDetachOnly)
  {
    if (m_Car != null)
      m_Car.DeinstallSpacers();
    super.Uninstall(bDetachOnly);
  }
}
