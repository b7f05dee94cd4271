public interface IHUDOwner
{
	// returns pointer to car, to which hud is appended
	public CarInRace GetCar();
}
