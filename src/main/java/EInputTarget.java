/**
 * Commands an input source sends to the object it drives: accelerate, brake, handbrake and both
 * steering directions each have an analog call taking a power, a plain press and a release, while
 * gears, respawn, lights, camera and Say are single calls.
 */
public interface EInputTarget {

	// common
	
	void Accelerate( float fPower, boolean bInitValue );
	void Accelerate( boolean bInitValue );
	void AccelerateRelease(boolean bInitValue );
	
	void Brake(float fPower, boolean bInitValue );
	void Brake( boolean bInitValue );
	void BrakeRelease( boolean bInitValue );

	void HandBrake( float fPower );
	void HandBrake();
	void HandBrakeRelease();

	void Horn();
	void HornRelease();
	
	float TurnLeft( float fPower );
	void TurnLeft();
	void TurnLeftRelease();

	float TurnRight( float fPower );
	void TurnRight();
	void TurnRightRelease();

	void GearUp();
	void GearDown();
	void GearLowToggle();
	void AWDToggle();

	void Respawn();
	void RespawnDelayed( boolean start );
	
	void SwitchRoadLights();
	void SwitchCamera();
	
	void Say();
	
	boolean CanExecuteInput();
	
}
