/**
 * Abstract class for multiple car parts
 *
 */
public abstract class CarPartMultiple extends CarPart {
    /**
     * Repair, damage and price queries all take a CarInfo; subclasses decide how each result is
     * worked out.
     */
    public abstract void Repair(CarInfo cCar);
    public abstract float GetDamagePercent(CarInfo cCar);
    public abstract int GetIntDamagePercent(CarInfo cCar);
    public abstract int GetRepairPrice(CarInfo cCar);
    public abstract int GetSellPrice(CarInfo cCar);

}
