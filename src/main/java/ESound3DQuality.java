/**
 * Three 3D sound quality levels in ascending order, from LOW at 0 to HIGH at 2.
 */
public class ESound3DQuality {

	static final int LOW	= 0;
	static final int MEDIUM	= 1;
	static final int HIGH	= 2;
}
