/**
 * Declares an engine that reports angular velocity and takes throttle and resistance.
 */
public interface IWV_Engine
{
	float GetCurrAngVel();
	void SetCurrThrottle(float fThrottle);
	void SetCurrResistance(float fResistance);
}
