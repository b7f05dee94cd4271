/**
 * Face flags are distinct bits, so several can be ORed into one mask.
 */
public class EFaceFlags
{
	static final int NO_FLAGS=0;
	static final int NO_BLOCK_RAY=1;
	static final int NO_BLOCK_MOVE=2;
	static final int SEE_THROUGH=4;
	static final int SHOOT_THROUGH=8;
}
