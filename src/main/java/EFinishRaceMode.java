/**
 * Race finish codes; IsSuccesfull returns true only for _NORMAL, _TIME_OUT and _FORCED, and false
 * for every other int.
 */
public class EFinishRaceMode
{
	static final int _NORMAL		= 0;
	static final int _TIME_OUT		= 1;
	static final int _FORCED		= 2;
	static final int _RESTART_RACE	= 3;
	static final int _NEXT_RACE		= 4;
	static final int _NEXT_MAP		= 5;

	static boolean IsSuccesfull(int nMode)
	{	if (nMode == _NORMAL || nMode == _TIME_OUT || nMode == _FORCED)
			return true;
		return false;
	}
}
