/**
 * Admin rights levels: -1 none, 0 standard, 1 full.
 */
public class EAdminRights
{
	static final int _NONE=-1;
	static final int _STANDARD=0;
	static final int _FULL=1;
}
