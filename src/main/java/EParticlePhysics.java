/**
 * Numbers four particle physics parameters from 0 to 3.
 */
public class EParticlePhysics {
	
	static final int _GRAVITY 			= 0;
	static final int _DTIME 			= 1;
	static final int _MASS 				= 2;
	static final int _PARTICLEMASS		= 3;
	
	public EParticlePhysics(){}
	

}
