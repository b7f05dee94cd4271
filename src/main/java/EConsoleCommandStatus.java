/**
 * Holds one console command status code, _CLEAN, which equals zero.
 */
public class EConsoleCommandStatus
{
	static final int _CLEAN=0;
}
