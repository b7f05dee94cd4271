/**
 * Driver of driver type 1 (EDriverType._AI), created by its class name in Race.CreateDriver.
 * Nothing sets that type yet, so it drives as a plain RaceDriver.
 */
public class AIRaceDriver extends RaceDriver
{
}
