/**
 * Plain holder linking an engine, a wheel and a power coefficient.
 */
public class EngineWheel
{
	IWV_Engine m_Engine 			= null;
	IWV_Wheel m_Wheel 				= null;
	float m_fWheelPowerCoeff 	= 0;
}
