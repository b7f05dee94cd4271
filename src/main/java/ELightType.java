/**
 * Light type codes 0 to 4: directional, two omni kinds and two spot kinds.
 */
public class ELightType {
	static final int LIGHT_DIRECTIONAL	= 0;
	static final int LIGHT_OMNI			= 1;
	static final int LIGHT_OMNI2		= 2;
	static final int LIGHT_SPOT_SPOTMAP	= 3;
	static final int LIGHT_SPOT_SPOTMAP_SHADOWMAP = 4;
}
